package unnamed;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The library's categories. A category's parent_category_id names its parent; null puts it at the
 * top level.
 */
public class CategoryDao extends BaseDao<CategoryEntity> {

    public CategoryDao(ConnectionSource connectionSource) {
        super(connectionSource, CategoryEntity.class);
    }

    /**
     * The direct children of the category with this id, by name; null gives the top level.
     */
    public List<CategoryEntity> getChildren(Long parentId) {
        try {
            Where<CategoryEntity, Long> where = getDao().queryBuilder().orderBy(CategoryEntity.FIELD_NAME, true).where();
            if (parentId != null) {
                where.eq(CategoryEntity.FIELD_PARENT_CATEGORY_ID, parentId);
            } else {
                where.isNull(CategoryEntity.FIELD_PARENT_CATEGORY_ID);
            }
            return where.query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * The direct children of parent; null gives the top level.
     */
    public List<CategoryEntity> getChildren(CategoryEntity parent) {
        return getChildren(parent == null ? null : parent.getIdValue());
    }

    /**
     * Every category below category (children, their children, ...), parents before their
     * children. A null category gives every category.
     */
    public List<CategoryEntity> findSubcategories(CategoryEntity category) {
        final List<CategoryEntity> result = new ArrayList<>();
        final List<CategoryEntity> level = getChildren(category);
        while (!level.isEmpty()) {
            final CategoryEntity next = level.remove(0);
            result.add(next);
            level.addAll(getChildren(next));
        }
        return result;
    }

    /**
     * The category with this name under the parent (null = top level), or null.
     */
    public CategoryEntity findByParentAndName(Long parentId, String name) {
        try {
            Where<CategoryEntity, Long> where = getDao().queryBuilder().where().eq(CategoryEntity.FIELD_NAME, new SelectArg(name));
            if (parentId != null) {
                where.and().eq(CategoryEntity.FIELD_PARENT_CATEGORY_ID, parentId);
            } else {
                where.and().isNull(CategoryEntity.FIELD_PARENT_CATEGORY_ID);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Deletes every category that is neither in ids nor an ancestor of one in ids.
     */
    public void retainOnly(Collection<Long> ids) {
        final Set<Long> keep = new HashSet<>();
        for (Long id : ids) {
            Long current = id;
            while (current != null && keep.add(current)) {
                final CategoryEntity category = getDao().queryForId(current);
                current = category == null ? null : category.getParentCategoryId();
            }
        }
        final List<Long> remove = new ArrayList<>();
        for (CategoryEntity category : getAll()) {
            if (!keep.contains(category.getIdValue())) {
                remove.add(category.getIdValue());
            }
        }
        deleteIds(remove);
    }
}
