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
}
