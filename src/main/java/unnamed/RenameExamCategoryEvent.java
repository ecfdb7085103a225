/*
 * Holds the category to rename and its new name, both fixed at construction and returned unchanged
 * by the getters.
 */
package unnamed;

import com.welritix.utilsdk.database.model.CategoryEntity;

/**
 * Asks for the given category to be renamed.
 */
public class RenameExamCategoryEvent {
    private final CategoryEntity category;
    private final String name;

    public RenameExamCategoryEvent(CategoryEntity category, String name) {
        this.category = category;
        this.name = name;
    }

    public CategoryEntity getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
