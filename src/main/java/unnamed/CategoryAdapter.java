/*
 * Builds the rows of the move screen's target list. showCategory replaces the whole row list with
 * the shown category at level 0, followed by its children at level 1, minus any id in
 * movedCategoryIds, and then tells the list to redraw. getView binds each row's decoded name and
 * level to a reused or new row view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.TargetCategoryListItemView;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The target tree of the move screen. Row 0 is the category shown (null and "/" at the root;
 * tapping it inside a category goes up), the rows below are its subcategories, indented one level.
 * Categories being moved are left out, so nothing can be moved into itself.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * One row. The category is null for the root row, and level is the indent, 0 or 1.
     */
    public static class Item {
        private final CategoryEntity category;
        private final CharSequence name;
        private final int level;

        private Item(CategoryEntity category, CharSequence name, int level) {
            this.category = category;
            this.name = name;
            this.level = level;
        }

        public CategoryEntity getCategory() {
            return category;
        }
    }

    private static final String ROOT_NAME = "/";

    private final Context context;
    private final DatabaseHelper helper;
    private final Collection<Long> movedCategoryIds;
    private List<Item> items = Collections.emptyList();

    public CategoryAdapter(Context context, DatabaseHelper helper, Collection<Long> movedCategoryIds) {
        this.context = context;
        this.helper = helper;
        // A null collection becomes empty, so the contains check in showCategory never meets null.
        this.movedCategoryIds = movedCategoryIds != null ? movedCategoryIds : Collections.emptyList();
        // Starts at the root, so row 0 exists before any caller picks a category.
        showCategory(null);
    }

    /**
     * Shows the given category (null: the root) and its subcategories.
     */
    public void showCategory(CategoryEntity category) {
        List<Item> newItems = new ArrayList<>();
        // Row 0 is added even when the category has no children, so the list is never empty.
        newItems.add(new Item(category, category == null ? ROOT_NAME : decode(category.getName()), 0));
        for (CategoryEntity child : helper.getCategoryDao().getChildren(category)) {
            // Leaving out a moved category also hides everything below it, since deeper rows are
            // reached only by showing that category.
            if (!movedCategoryIds.contains(child.getId())) {
                newItems.add(new Item(child, decode(child.getName()), 1));
            }
        }
        items = newItems;
        notifyDataSetChanged();
    }

    private static String decode(String name) {
        try {
            // Each "+" becomes "%2B" first, so it survives decoding instead of turning into a
            // space: "C++%20Exam" gives "C++ Exam". A malformed escape shows the raw name.
            return URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TargetCategoryListItemView view = convertView instanceof TargetCategoryListItemView
                ? (TargetCategoryListItemView) convertView : TargetCategoryListItemView.build(context);
        Item item = getItem(position);
        view.bind(item.name, item.level);
        return view;
    }
}
