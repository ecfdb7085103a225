package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.bradebex.vcesimulator.view.item.CategoryListItemView;
import com.valrivio.view.list.MultiChoiceAdapter;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The categories of the library screen. Inside a category the first row is the ".." row that
 * leads up one level; its item is null. The category rows follow in the order set by sort.
 */
public class CategoriesAdapter extends MultiChoiceAdapter<CategoryListItemView, CategoryEntity> {

    private final Activity activity;
    private List<CategoryEntity> items = Collections.emptyList();
    private boolean showParentItem;
    private boolean selectable;

    public CategoriesAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Categories have only a name, so every sort field orders them by name (by the default
     * locale's rules); isDescending reverses the order. The result replaces the adapter's items.
     */
    public void sort(List<CategoryEntity> categories, int sortField, boolean isDescending) {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        List<CategoryEntity> sorted = new ArrayList<>(categories);
        Collections.sort(sorted, (c1, c2) -> isDescending
                ? collator.compare(c2.getName(), c1.getName())
                : collator.compare(c1.getName(), c2.getName()));
        this.items = sorted;
    }

    /**
     * Whether the ".." row is shown first.
     */
    public void setShowParentItem(boolean showParentItem) {
        this.showParentItem = showParentItem;
    }

    /**
     * Whether rows show their checkboxes (selection mode).
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The index-th category, not counting the ".." row.
     */
    public CategoryEntity getCategory(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size() + (showParentItem ? 1 : 0);
    }

    @Override
    public CategoryEntity getItem(int position) {
        if (showParentItem) {
            return position == 0 ? null : items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected CategoryListItemView createView(int position, ViewGroup parent) {
        return CategoryListItemView.build(activity);
    }

    @Override
    protected void bindView(CategoryListItemView view, int position) {
        view.bind(getItem(position), selectable);
    }
}
