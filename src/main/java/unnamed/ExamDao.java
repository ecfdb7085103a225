/*
 * Queries and edits the exams table through ORMLite. Most queries wrap SQLException in
 * RuntimeException, while existsById answers false instead. Exams are found by library item, by
 * category, by display name or by the crc32 of their library item. Category lookups can widen to
 * the categories that CategoryDao.findSubcategories returns. flagExamsWithHistory and
 * hasDuplicateCrc walk findAllNamed, the entity overloads unwrap ids, and deleteDuplicates removes
 * answer rows, then sessions, then exams.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExamDao extends BaseDao<Exam> {
    /**
     * Hands the connection source and the Exam class to BaseDao, the class that getDao, getById,
     * update, refresh and the delete methods are inherited from.
     */
    public ExamDao(ConnectionSource objectCache) {
        super(objectCache, Exam.class);
    }

    /**
     * Runs one query per library item id in the given order and appends that item's exam ids in
     * ascending order, skipping any id of 1 or less. A null collection gives an empty list.
     * Example: items [7, 3], where item 7 has exams 1 and 5 and item 3 has exam 2, give [5, 2].
     */
    public List<Long> findIdsForLibraryItems(Collection<Long> libraryItemIds) {
        try {
            List<Long> examIds = new ArrayList();
            if (libraryItemIds != null) {
                for (Long libraryItemId : libraryItemIds) {
                    List<Exam> exams = getDao().queryBuilder().orderBy("_id", true).where().eq("exam_library_item_id", libraryItemId).query();
                    for (int i = 0; i < exams.size(); i++) {
                        if (exams.get(i).getId() > 1) {
                            examIds.add(Long.valueOf(exams.get(i).getId()));
                        }
                    }
                }
            }
            return examIds;
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    /**
     * Takes the same steps and gives the same result as findIdsForLibraryItems, including the skip
     * of ids up to 1. A library item id that appears twice adds its exams twice.
     */
    public List<Long> findExamIdsForLibraryItems(Collection<Long> libraryItemIds) {
        try {
            List<Long> examIds = new ArrayList();
            if (libraryItemIds != null) {
                for (Long libraryItemId : libraryItemIds) {
                    List<Exam> exams = getDao().queryBuilder().orderBy("_id", true).where().eq("exam_library_item_id", libraryItemId).query();
                    for (int i = 0; i < exams.size(); i++) {
                        if (exams.get(i).getId() > 1) {
                            examIds.add(Long.valueOf(exams.get(i).getId()));
                        }
                    }
                }
            }
            return examIds;
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    /**
     * Single-item form of the same query: it keeps the exam ids above 1, in ascending order.
     */
    public List<Long> findIdsForLibraryItem(Long libraryItemId) {
        try {
            List<Long> examIds = new ArrayList();
            List<Exam> exams = getDao().queryBuilder().orderBy("_id", true).where().eq("exam_library_item_id", libraryItemId).query();
            for (int i = 0; i < exams.size(); i++) {
                if (exams.get(i).getId() > 1) {
                    examIds.add(Long.valueOf(exams.get(i).getId()));
                }
            }
            return examIds;
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    /**
     * Returns every exam id in ascending order, and unlike the methods above it keeps id 1. A row
     * whose id can't be read is printed and skipped, so one bad row does not fail the whole list.
     */
    public List<Long> findAllIds() {
        try {
            List<Long> examIds = new ArrayList();
            List<Exam> exams = getDao().queryBuilder().orderBy("_id", true).where().isNotNull("_id").query();
            if (exams != null) {
                for (int i = 0; i < exams.size(); i++) {
                    if (exams.get(i) != null) {
                        try {
                            // If getIdValue returns null, this line throws; the catch logs the
                            // index and the row and moves on to the next row.
                            long examId = exams.get(i).getIdValue().longValue();
                            // The linear contains check keeps repeats out of the list, at
                            // quadratic cost when there are many rows.
                            if (!examIds.contains(Long.valueOf(examId))) {
                                examIds.add(Long.valueOf(examId));
                            }
                        } catch (Exception ex) {
                            System.out.println("!!! Error " + i + " " + exams + " " + exams.get(i) + " " + ex.getMessage());
                        }
                    }
                }
            }
            return examIds;
        } catch (SQLException ex2) {
            throw new RuntimeException("SQL query failed.", ex2);
        }
    }

    /**
     * Marks each named exam as started when it has at least one completed or pending session, and
     * writes it back through update. Exams with no sessions are left as they are and are never
     * reset to false. Each exam costs two session queries.
     */
    public void flagExamsWithHistory(SessionDao sessionDAO) {
        List<Exam> exams = findAllNamed();
        for (int i = 0; i < exams.size(); i++) {
            Exam exam = exams.get(i);
            if (sessionDAO.findCompletedSessions(exam).size() + sessionDAO.findPendingSessions(exam).size() > 0) {
                exam.setStarted(Boolean.valueOf(true));
                update(exam);
            }
        }
    }

    /**
     * A null categoryId selects the uncategorized exams (category_id IS NULL), not all exams.
     * Results are sorted by display_name, ascending.
     */
    public List<Exam> findByCategory(Long categoryId) {
        try {
            Where<Exam, Long> where = getDao().queryBuilder().orderBy("display_name", true).where();
            if (categoryId != null) {
                where.eq("category_id", categoryId);
            } else {
                where.isNull("category_id");
            }
            return where.query();
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    /**
     * Returns the exams with a non-null display_name, sorted by that name. This list is what
     * flagExamsWithHistory and hasDuplicateCrc iterate.
     */
    public List<Exam> findAllNamed() {
        try {
            Where<Exam, Long> where = getDao().queryBuilder().orderBy("display_name", true).where();
            where.isNotNull("display_name");
            return where.query();
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    public List<Exam> findByCategory(CategoryEntity category) {
        // A null category maps to a null id, so the call returns the uncategorized exams.
        return findByCategory(category != null ? category.getId() : null);
    }

    /**
     * Puts the category's own exams first, then each subcategory's exams in the order
     * findSubcategories returns them, without removing repeats. Each block is sorted by
     * display_name on its own, so the combined list is not sorted as a whole.
     */
    public List<Exam> findAllInCategoryTree(CategoryDao questionDAO, CategoryEntity category) {
        List<Exam> exams = findByCategory(category);
        for (CategoryEntity subCategory : questionDAO.findSubcategories(category)) {
            exams.addAll(findByCategory(subCategory));
        }
        return exams;
    }

    public List<Exam> findAllInCategory(DatabaseHelper databaseHelper, CategoryEntity category) {
        // Same as findAllInCategoryTree, with the CategoryDao taken from databaseHelper.
        return findAllInCategoryTree(databaseHelper.getCategoryDao(), category);
    }

    /**
     * True when some exam links to the library item and is in the given category. A null
     * categoryId checks for an uncategorized exam instead. Example: existsInCategory(null, 9) is
     * true only if an exam with library item 9 has no category.
     */
    public boolean existsInCategory(Long categoryId, long libraryItemId) {
        try {
            Where<Exam, Long> where = getDao().queryBuilder().where().eq("exam_library_item_id", Long.valueOf(libraryItemId));
            if (categoryId != null) {
                where.and().eq("category_id", categoryId);
            } else {
                where.and().isNull("category_id");
            }
            return where.queryForFirst() != null;
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    public boolean existsForEntity(Long categoryId, ExamLibraryEntity libraryItem) {
        // libraryItem must not be null, because its id is read directly.
        return existsInCategory(categoryId, libraryItem.getId());
    }

    /**
     * Unlike the other queries, a SQLException here is swallowed and reported as false, so false
     * can mean either that the row is missing or that the query failed.
     */
    public boolean existsById(long id) {
        try {
            if (getDao().queryBuilder().where().idEq(Long.valueOf(id)).queryForFirst() != null) {
                return true;
            }
            return false;
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Counts only the exams placed directly in the category. Because categoryId is a primitive,
     * uncategorized exams can't be counted this way.
     */
    public long countInCategory(long categoryId) {
        try {
            return getDao().queryBuilder().where().eq("category_id", Long.valueOf(categoryId)).countOf();
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    public long countForCategory(CategoryEntity category) {
        // category must not be null, because its id is read directly.
        return countInCategory(category.getId());
    }

    /**
     * Adds the category's direct count to each subcategory's direct count. Example: 4 exams in the
     * category and subcategories holding 2 and 3 give 9.
     */
    public long countInCategoryTree(CategoryDao questionDAO, CategoryEntity category) {
        List<CategoryEntity> subCategories = questionDAO.findSubcategories(category);
        long count = countForCategory(category);
        for (CategoryEntity subCategory : subCategories) {
            count += countForCategory(subCategory);
        }
        return count;
    }

    public long countAllInCategory(DatabaseHelper databaseHelper, CategoryEntity category) {
        // Same total, with the CategoryDao taken from databaseHelper.
        return countInCategoryTree(databaseHelper.getCategoryDao(), category);
    }

    /**
     * Finds the library item by crc32 in a subquery, takes the first exam row that points at it
     * and loads that exam through getById. Returns null when nothing matches.
     */
    public Exam findByCrc32(long crc32) {
        try {
            Exam exam = null;
            // The crc32 is bound as a string parameter rather than joined into the SQL text.
            GenericRawResults<String[]> rawResult = getDao().queryRaw("select _id from exams where exam_library_item_id =(select _id from exam_library where crc32 = ?) limit 1", String.valueOf(crc32));
            CloseableIterator<String[]> iterator = rawResult.closeableIterator();
            if (iterator.hasNext()) {
                // Column 0 holds _id as text and is parsed to a long before the lookup.
                exam = getById(Long.valueOf(Long.parseLong(iterator.next()[0])));
            }
            iterator.close();
            rawResult.close();
            return exam;
        } catch (Exception ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }

    /**
     * True when another active named exam has a library item with the same crc32 as this exam's;
     * the exam itself and inactive exams are ignored. The loop keeps going after the first match
     * and makes one library lookup per candidate. Another exam's missing library item is skipped,
     * but this exam's own item is read with no null check.
     */
    public boolean hasDuplicateCrc(Exam exam, ExamLibraryDao libraryDAO) {
        long crc32 = libraryDAO.getLibraryItem(exam.getExamLibraryItemId()).getCrc32();
        boolean hasDupe = false;
        List<Exam> namedExams = findAllNamed();
        for (int i = 0; i < namedExams.size(); i++) {
            Exam namedExam = namedExams.get(i);
            if (namedExam.isActive() && namedExam.getId() != exam.getId()) {
                ExamLibraryEntity libraryItem = libraryDAO.getLibraryItem(namedExam.getExamLibraryItemId());
                if (libraryItem != null && libraryItem.getCrc32() == crc32) {
                    hasDupe = true;
                }
            }
        }
        return hasDupe;
    }

    /**
     * This override and the three below only delegate to BaseDao and keep its behaviour.
     */
    @Override
    public void deleteIds(Iterable<Long> iterable) {
        super.deleteIds(iterable);
    }

    @Override
    public void deleteById(Long id) {
        super.deleteById(id);
    }

    @Override
    public void delete(Exam entity) {
        super.delete(entity);
    }

    @Override
    public void update(Exam entity) {
        super.update(entity);
    }

    /**
     * Deletes the other exams whose library item has the same crc32 as exam's, with their
     * sessions and answer rows.
     */
    public void deleteDuplicates(final Exam exam) {
        final String id = String.valueOf(exam.getId());
        // The duplicates subquery binds the exam id twice: once to leave the exam itself out, and
        // once to look up its crc32. That is why every statement below passes id twice.
        final String duplicates = "select _id from exams where _id <> ? and exam_library_item_id in (select _id from exam_library"
                + " where crc32 = (select crc32 from exam_library where _id = (select exam_library_item_id from exams where _id = ?)))";
        runInTransaction(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                // The duplicates subquery is evaluated again in each statement, so exams must be
                // deleted last; once they are gone, the session and answer deletes would no longer
                // find their ids.
                getDao().executeRaw("delete from sessions_questions where session_id in (select _id from sessions where exam_id in (" + duplicates + "))", id, id);
                getDao().executeRaw("delete from sessions where exam_id in (" + duplicates + ")", id, id);
                getDao().executeRaw("delete from exams where _id in (" + duplicates + ")", id, id);
                return null;
            }
        });
    }

    /**
     * Drops cached exam rows before an import rewrites them.
     */
    public void prepareForImport() {
        refresh();
    }

    /**
     * The distinct categories the exams are in (uncategorized exams add none).
     */
    public List<Long> getCategoryIds() {
        List<Long> ids = new ArrayList<>();
        for (String[] row : getDao().queryRaw("select distinct category_id from exams where category_id is not null")) {
            // row[0] is the category id as text; the is not null filter keeps a null from reaching
            // parseLong.
            ids.add(Long.parseLong(row[0]));
        }
        return ids;
    }

    /**
     * Removes every exam linked to the library item in one DELETE. Unlike deleteDuplicates, it
     * leaves their sessions and answer rows alone.
     */
    public void deleteByLibraryItem(Long libraryItemId) {
        try {
            DeleteBuilder<Exam, Long> db = getDao().deleteBuilder();
            db.where().eq("exam_library_item_id", libraryItemId);
            db.delete();
        } catch (SQLException ex) {
            throw new RuntimeException("SQL query failed.", ex);
        }
    }
}
