/*
 * Shows one category row in a list, or a ".." row for going up when the category is null. bind
 * decodes the category name for display. For a real category it then runs two database tasks, one
 * counting the category's exams and one summing their sizes, and builds the second line from both
 * results. The row's checked state lives in its checkbox, which is shown only for real categories
 * in selection mode.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.CheckableViewResolver;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.net.URLDecoder;
import java.util.List;

import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.DatabaseResult;
import unnamed.Exam;

public class CategoryListItemView extends BaseListItemView implements Checkable, CheckableViewResolver {

    private static final String CATEGORY_UP_ITEM_NAME = "..";
    /**
     * Filled by injection in initialize, which build calls before returning the view.
     */
    private final ViewHolder viewHolder = new ViewHolder();

    private CategoryListItemView(Context context) {
        super(context);
    }

    public static CategoryListItemView build(Context context) {
        CategoryListItemView view = new CategoryListItemView(context);
        view.initialize();
        return view;
    }

    public void bind(CategoryEntity category, boolean selectionMode) {
        try {
            // A "+" is escaped to "%2B" first so that URLDecoder keeps it instead of turning it
            // into a space: "C%23+Basics" becomes "C#+Basics". If decoding throws, for example on
            // a stray "%", the raw name is shown instead.
            viewHolder.getDisplayName().setText(
                    category != null ? URLDecoder.decode(category.getName().replace("+", "%2B"), "UTF-8") : CATEGORY_UP_ITEM_NAME);
        }catch (Exception ex){
            viewHolder.getDisplayName().setText(
                    category != null ? category.getName() : CATEGORY_UP_ITEM_NAME);
        }
        viewHolder.getDisplayName().setSelected(true);
        // The second line is hidden for the up row, which has no exams to describe.
        viewHolder.getSecondLine().setVisibility(category != null ? View.VISIBLE : View.GONE);
        if (category != null) {
            CountOfExamsDatabaseCallable examsDatabaseCallable = new CountOfExamsDatabaseCallable(category);
            Long result = (Long) DatabaseAccess.runWithDatabase(getContext(),
                                                                examsDatabaseCallable)
                    .get();
            CategoryExamsSizeDatabaseCallable examsSizeDatabaseCallable = new CategoryExamsSizeDatabaseCallable(category);
            Long sizeResult = (Long) DatabaseAccess.runWithDatabase(getContext(), examsSizeDatabaseCallable)
                    .get();
            // A total size above 0 picks the string with both the count and the formatted size; a
            // category whose exams are absent or all report size 0 shows only the count.
            String size = (sizeResult > 0 ? getContext().getString(R.string.view_categoryListItem_subExamCountWithSize, result,
                                                                   Crc32Util.formatSize(sizeResult)) :
                                            getContext().getString(R.string.view_categoryListItem_subExamCount, result));

            viewHolder.getSecondLine().setText(size);
        }
        // The checkbox appears only in selection mode and never on the up row.
        viewHolder.getCheckbox().setVisibility(category != null && selectionMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_category_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    public boolean isChecked() {
        return viewHolder.getCheckbox().isChecked();
    }

    /**
     * Hands list code the checkbox itself, the same view that isChecked, setChecked and toggle
     * use.
     */
    @Override
    public View resolveCheckableView() {
        return viewHolder.getCheckbox();
    }

    @Override
    public void setChecked(boolean checked) {
        viewHolder.getCheckbox().setChecked(checked);
    }

    @Override
    protected void setupListeners() {
        // nothing to do
    }

    @Override
    protected void setupViews() {
        // nothing to do
    }

    @Override
    public void toggle() {
        viewHolder.getCheckbox().toggle();
    }

    private static class ViewHolder {
        @InjectView(R.id.displayName)
        private TextView displayName;
        @InjectView(R.id.secondLine)
        private TextView secondLine;
        @InjectView(R.id.checkbox)
        private CheckBox checkbox;

        public TextView getDisplayName() {
            return displayName;
        }

        public TextView getSecondLine() {
            return secondLine;
        }

        public CheckBox getCheckbox() {
            return checkbox;
        }
    }

    /**
     * Wraps the DAO's category count in a DatabaseResult so that it can run through
     * DatabaseAccess.runWithDatabase.
     */
    private static class CountOfExamsDatabaseCallable implements DatabaseAccess.DatabaseTask<Long> {
        private final CategoryEntity category;

        private CountOfExamsDatabaseCallable(CategoryEntity category) {
            this.category = category;
        }

        @Override
        public DatabaseResult<Long> call(DatabaseHelper helper) {
            return DatabaseResult.of(helper.getExamDao().countAllInCategory(helper, category));
        }
    }

    private static class CategoryExamsSizeDatabaseCallable implements DatabaseAccess.DatabaseTask<Long> {
        private final CategoryEntity category;

        private CategoryExamsSizeDatabaseCallable(CategoryEntity category) {
            this.category = category;
        }

        @Override
        public DatabaseResult<Long> call(DatabaseHelper helper) {
            // Sums getSize over every exam in the category into a long; an empty list yields 0,
            // which makes bind show the count-only text.
            List<Exam> exams = helper.getExamDao().findAllInCategory(helper, category);
            long size = 0;
            for (Exam exam : exams) {
                size += exam.getSize();
            }
            return DatabaseResult.of(size);
        }
    }

}
