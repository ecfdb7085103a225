/*
 * ORMLite-mapped row of the categories table, holding a required name and an optional parent
 * category id so one category can point to another as its parent. The link is kept as a plain id
 * column rather than a foreign object, and setParentCategory fills it from an entity.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = CategoryEntity.TABLE_NAME)
public class CategoryEntity extends BaseEntity {
    public static final String TABLE_NAME = "categories";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_PARENT_CATEGORY_ID = "parent_category_id";

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /**
     * Nullable column; null means the category has no parent.
     */
    @DatabaseField(columnName = FIELD_PARENT_CATEGORY_ID)
    private Long parentCategoryId;

    public String getName() {
        return name;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the parent's current id at call time, so later changes to the parent's id are not
     * followed; a null parent clears the link.
     */
    public void setParentCategory(CategoryEntity parentCategory) {
        this.setParentCategoryId(parentCategory == null
                                 ? null
                                 : parentCategory.getId());
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    @Override
    public String toString() {
        // Base fields come first, then parent id and name, each keyed by its column name.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_PARENT_CATEGORY_ID, this.parentCategoryId)
                .addObject(FIELD_NAME, this.name)
                .toString();
    }
}
