/*
 * An ORMLite DAO for exam library entities. It finds entries by hash, CRC32, import-completed flag
 * and guest flag. Several methods also filter rows in Java after querying, drop any row whose id
 * is 1 or less, and sort by ascending _id. Each SQLException is wrapped in a RuntimeException, so
 * callers never see checked exceptions.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExamLibraryDao extends BaseDao<ExamLibraryEntity> {

    public ExamLibraryDao(ConnectionSource connectionSource) {
        super(connectionSource, ExamLibraryEntity.class);
    }

    public List<ExamLibraryEntity> findByHash(String hash) {

        try {
            // SelectArg binds the hash as a query parameter instead of placing it in the SQL text.
            // The result is an empty list when nothing matches.
            List<ExamLibraryEntity> list = getDao().queryBuilder().where()
                    .eq("hash", new SelectArg(hash)).query();
            return list;
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Returns ids of fully imported libraries. Passing true always gives an empty list, because
     * each row is only added while the argument is false.
     */
    public List<Long> findCompletedImportIds(boolean ret) {

        try {
            Where<ExamLibraryEntity, Long> builder = getDao().queryBuilder().orderBy("_id", true).where();
            builder.eq("is_import_completed", true);

            List<ExamLibraryEntity> libraries = builder.query();

            List<Long> ids = new ArrayList<>();

            for (int i = 0; i < libraries.size(); i++) {
                // Keeps rows with an id above 1 that were not added by a guest. For example,
                // completed rows with ids 1, 2 and 3, none from a guest, give [2, 3].
                if (libraries.get(i).getId() > 1L && !libraries.get(i).getAddedByGuest() && !ret)
                    ids.add(libraries.get(i).getId());
            }
            return ids;
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    public List<Long> findGuestAddedIds() {

        try {
            Where<ExamLibraryEntity, Long> builder = getDao().queryBuilder().orderBy("_id", true).where();
            builder.eq("is_import_completed", false);
            // The query matches rows where import is not completed OR added_by_not_registered_user
            // is true. The loop then keeps only rows where getAddedByGuest is true and the id is
            // above 1.
            builder.or().eq("added_by_not_registered_user", true);

            List<ExamLibraryEntity> libraries = builder.query();

            List<Long> ids = new ArrayList<>();

            for (int i = 0; i < libraries.size(); i++) {
                if (libraries.get(i).getId() > 1L && libraries.get(i).getAddedByGuest())
                    ids.add(libraries.get(i).getId());
            }
            return ids;
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    public void queryImportStatus() {
        try {
            Where<ExamLibraryEntity, Long> builder = getDao().queryBuilder().orderBy("_id", true).where();
            builder.isNotNull("is_import_completed");

            builder.query();

        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Sets the guest flag on each completed library whose id is above 1, saving each row with its
     * own save call through the helper's DAO.
     */
    public void markAsAddedByGuest(DatabaseHelper databaseHelper) {

        try {
            Where<ExamLibraryEntity, Long> builder = getDao().queryBuilder().orderBy("_id", true).where();
            builder.eq("is_import_completed", true);

            List<ExamLibraryEntity> libraries = builder.query();

            List<Long> ids = new ArrayList<>();

            for (int i = 0; i < libraries.size(); i++) {
                if (libraries.get(i).getId() > 1L) {
                    libraries.get(i).setAddedByGuest(true);
                    databaseHelper.getExamLibraryDao().save(libraries.get(i));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Saves again, unchanged, each completed library whose id is above 1, one save call per row.
     */
    public void saveCompletedLibraries(DatabaseHelper databaseHelper) {

        try {
            Where<ExamLibraryEntity, Long> builder = getDao().queryBuilder().orderBy("_id", true).where();
            builder.eq("is_import_completed", true);

            List<ExamLibraryEntity> libraries = builder.query();

            List<Long> ids = new ArrayList<>();

            for (int i = 0; i < libraries.size(); i++) {
                if (libraries.get(i).getId() > 1L) {
                    databaseHelper.getExamLibraryDao().save(libraries.get(i));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * The library item with this id, or null when there is none.
     */
    public ExamLibraryEntity getLibraryItem(Long id) {
        // A null id returns null without running a query.
        return id == null ? null : getDao().queryForId(id);
    }

    public List<ExamLibraryEntity> findByCrc(long crc32) {
        try {
            // Matches the CRC32 column exactly; several libraries can share a value, so a list
            // comes back.
            return getDao().queryBuilder().where().eq(ExamLibraryEntity.FIELD_CRC32, crc32).query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Collects getIdValue from every entity, in the order getAll returns them.
     */
    public List<Long> getAllIds() {
        List<Long> ids = new ArrayList<>();
        for (ExamLibraryEntity entity : getAll()) {
            ids.add(entity.getIdValue());
        }
        return ids;
    }

    /**
     * Library items whose full import has not completed (they were added while signed out or
     * trimmed to the demo), which a full import would replace.
     */
    public List<ExamLibraryEntity> getNeedingReimport() {
        try {
            // Results come sorted by ascending _id.
            return getDao().queryBuilder().orderBy("_id", true).where().eq(ExamLibraryEntity.FIELD_IS_IMPORT_COMPLETED, false).query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }
}
