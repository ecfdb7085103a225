/*
 * Lets the user browse categories and choose a target, then moves the chosen categories and exams
 * under it. The ids arrive as ParcelableLongCollection extras, and setupViews fills the list with
 * a CategoryAdapter. Row clicks move the browsing position, row 0 going up and other rows going
 * down, and mLastCategory holds the current target, with null meaning the top level. The
 * action-bar title shows that target's path, and the floating button runs moveCategoriesAndExams
 * on it and closes the screen.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.annimon.stream.Stream;
import com.bradebex.vcesimulator.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import unnamed.CategoryAdapter;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamDao;
import unnamed.CategoryDao;
import unnamed.TimeFormatter;

public class MoveExamsActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY_IDS = "category_ids";

    private static final String EXTRA_EXAM_IDS = "exam_ids";

    private Collection<Long> categoryIds;

    private Collection<Long> examIds;

    private CategoryEntity mLastCategory;

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * The title defaults to the move-exams string; with a target, the path is built from the top,
     * so "B" inside "A" gives "/A/B/". It is then URL-decoded, falling back to the raw path if
     * decoding throws.
     */
    private void checkBar() {
        String title = getString(R.string.title_moveExams);
        if (mLastCategory != null) {
            String path = "/" + getPath(mLastCategory);
            try {
                title = TimeFormatter.formatTitle(URLDecoder.decode(path), this, true);
            } catch (Exception e) {
                title = TimeFormatter.formatTitle(path, this, true);
            }
        }
        ActionBar actionBar = getCheckedSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Recurses through parent ids, one DAO lookup per level, and appends each name with a trailing
     * slash. category must not be null: the null check only skips the parent lookup, and getName
     * is still called.
     */
    private String getPath(CategoryEntity category) {
        CategoryEntity parentCategory = category == null || category.getParentCategoryId() == null ? null :
                getDatabaseHelper().getCategoryDao().getById(category.getParentCategoryId());
        String returnString = parentCategory != null ? getPath(parentCategory) : "";
        returnString += category.getName() + "/";

        return returnString;
    }

    /**
     * The id collections are wrapped so they can travel in the intent; onBeforeViewsInitialized
     * unwraps them.
     */
    public static void launch(Context context, Collection<Long> categoryIds, Collection<Long> examIds) {
        Intent intent = new Intent(context, MoveExamsActivity.class);
        intent.putExtra(EXTRA_CATEGORY_IDS, new ParcelableLongCollection(categoryIds));
        intent.putExtra(EXTRA_EXAM_IDS, new ParcelableLongCollection(examIds));
        context.startActivity(intent);
    }

    /**
     * Moves every selected category and exam under category, which is null when the top level is
     * chosen.
     */
    private void moveCategoriesAndExams(CategoryEntity category) {

        final CategoryDao categoryDao = getDatabaseHelper().getCategoryDao();

        final Collection<CategoryEntity> changedCategories = new ArrayList<>();
        Stream.of(categoryIds)
                .forEach(categoryId -> {
                    // The target's children are re-read for each moved id, so categories
                    // reparented or deleted by an earlier merge are reflected.
                    List<CategoryEntity> existingsList = categoryDao.getChildren(category);
                    CategoryEntity loadedCategory = categoryDao.getById(categoryId);
                    boolean isExist = false;
                    if (existingsList.size() > 0) {
                        for (int i = 0; i < existingsList.size(); i++) {
                            // a category with the same name already exists at the target: merge into it
                            if (existingsList.get(i).getName().equals(loadedCategory.getName()) && isExist == false
                                    && !Objects.equals(existingsList.get(i).getId(), loadedCategory.getId())) {
                                // On merge, the source's subcategories and exams are reparented to
                                // the same-named target child and saved at once. The source is
                                // deleted, and the surviving category is queued for updateAll.
                                List<CategoryEntity> subCategries = categoryDao.getChildren(loadedCategory);
                                if (subCategries.size() > 0) {
                                    for (int c = 0; c < subCategries.size(); c++) {
                                        subCategries.get(c).setParentCategory(existingsList.get(i));
                                        categoryDao.update(subCategries.get(c));
                                    }
                                }
                                List<Exam>subExams = getDatabaseHelper().getExamDao().findByCategory(loadedCategory);
                                if (subExams.size() > 0) {
                                    for (int e = 0; e < subExams.size(); e++) {
                                        subExams.get(e).setCategory(existingsList.get(i));
                                        getDatabaseHelper().getExamDao().update(subExams.get(e));
                                    }
                                }
                                categoryDao.deleteById(loadedCategory.getId());
                                changedCategories.add(existingsList.get(i));
                                isExist = true;
                            }

                        }
                    }
                    // No name clash: the category is only reparented in memory here and written by
                    // the updateAll below.
                    if(!isExist){
                        loadedCategory.setParentCategory(category);
                        changedCategories.add(loadedCategory);
                    }
                });
        // Writes all queued categories in one call after the loop.
        categoryDao.updateAll(changedCategories);

        final ExamDao examDao = getDatabaseHelper().getExamDao();
        final Collection<Exam> changedExams = new ArrayList<>();
        // Exams are moved directly, with no name merging; each id must resolve to an exam, or
        // setCategory fails on null.
        Stream.of(examIds)
                .forEach(examId -> {
                    Exam exam = examDao.getById(examId);
                    exam.setCategory(category);
                    changedExams.add(exam);
                });
        examDao.updateAll(changedExams);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_move_exams;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        // Both extras are required; launch always supplies them.
        categoryIds = ((ParcelableLongCollection) extras.getParcelable(EXTRA_CATEGORY_IDS)).getValues();
        examIds = ((ParcelableLongCollection) extras.getParcelable(EXTRA_EXAM_IDS)).getValues();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        viewHolder.floatingActionButton.setVisibility(View.VISIBLE);
        // Browsing starts at the top level, which is also the move target until the user opens a
        // category.
        mLastCategory = null;

        checkBar();
        
        viewHolder.categories.setOnItemClickListener((parent, view, position, id) -> {
            
            CategoryEntity model = (CategoryEntity) ((CategoryAdapter) viewHolder.categories.getTypedAdapter()).getItem(position).getCategory();

            // A non-null category on row 0 is the "up" row: the target becomes its parent, or the
            // top level when it has none. A null row-0 category does nothing.
            if (model != null && position == 0) {
                if (model.getParentCategoryId() == null) {
                    mLastCategory = null;
                    checkBar();
                    ((CategoryAdapter) viewHolder.categories.getAdapter()).showCategory(mLastCategory);
                    viewHolder.floatingActionButton.setVisibility(View.VISIBLE);
                } else {
                    mLastCategory = getDatabaseHelper().getCategoryDao().getById(model.getParentCategoryId());
                    checkBar();
                    ((CategoryAdapter) viewHolder.categories.getAdapter()).showCategory(mLastCategory);
                    viewHolder.floatingActionButton.setVisibility(View.VISIBLE);
                }
            } else if(position > 0) {
                mLastCategory = model;
                checkBar();
                ((CategoryAdapter) viewHolder.categories.getAdapter()).showCategory(mLastCategory);
                viewHolder.floatingActionButton.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.floatingActionButton.setImageResource(R.drawable.btn_moveexams);

        // Moves everything into the category currently shown, then closes.
        viewHolder.floatingActionButton.setOnClickListener(view -> {
            moveCategoriesAndExams(mLastCategory);
            finish();
        });

    }

    @Override
    protected void setupViews() {
        // The adapter receives the ids being moved along with the database helper.
        viewHolder.categories.setAdapter(new CategoryAdapter(this, getDatabaseHelper(), categoryIds));
    }

    private static class ViewHolder {

        @InjectView(R.id.floatingActionButton)
        private FloatingActionButton floatingActionButton;

        @InjectView(R.id.categories)
        private ListViewEx categories;

    }
}
