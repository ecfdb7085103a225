package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExhibitEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * The variants and sections of imported exams.
 */
public class StructureEntryDao extends BaseDao<StructureEntryEntity> {

    public StructureEntryDao(ConnectionSource connectionSource) {
        super(connectionSource, StructureEntryEntity.class);
    }

    /**
     * The exhibits of the question, in the order they were stored.
     */
    public List<ExhibitEntity> getExhibits(QuestionEntity question) {
        try {
            return com.j256.ormlite.dao.DaoManager.<com.j256.ormlite.dao.Dao<ExhibitEntity, Long>, ExhibitEntity>createDao(getConnectionSource(), ExhibitEntity.class)
                    .queryBuilder().orderBy(ExhibitEntity.FIELD_ID, true)
                    .where().eq(ExhibitEntity.FIELD_QUESTION_ID, question.getIdValue()).query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * The library item's entries of one type (variants or sections) in the order they were
     * stored; without "full" only those open in the demo version.
     */
    public List<StructureEntryEntity> findEntries(Long libraryItemId, StructureEntryEntity.Type type, boolean full) {
        try {
            com.j256.ormlite.stmt.Where<StructureEntryEntity, Long> where = getDao().queryBuilder()
                    .orderBy(StructureEntryEntity.FIELD_ID, true).where()
                    .eq(StructureEntryEntity.FIELD_EXAM_LIBRARY_ITEM_ID, libraryItemId)
                    .and().eq(StructureEntryEntity.FIELD_TYPE, type.getRawType());
            if (!full) {
                where.and().eq(StructureEntryEntity.FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION, true);
            }
            return where.query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * The sections (id, name) holding at least one question of the session, in stored order; the
     * section results list of the results screen. Empty when the exam has no sections.
     */
    public List<Pair2<Long, String>> getSessionSections(com.bradebex.vcesimulator.database.DatabaseHelper databaseHelper, ExamSession session) {
        final List<Pair2<Long, String>> sections = new java.util.ArrayList<>();
        for (String[] row : getDao().queryRaw("select s._id, s.name from structure_entries s where s.type = ? and exists ("
                + "select 1 from structure_entries_questions l join sessions_questions q on q.question_id = l.question_id"
                + " where l.structure_entry_id = s._id and q.session_id = ?) order by s._id",
                String.valueOf(StructureEntryEntity.Type.SECTION.getRawType()), String.valueOf(session.getIdValue()))) {
            sections.add(Pair2.of(Long.parseLong(row[0]), row[1]));
        }
        return sections;
    }
}
