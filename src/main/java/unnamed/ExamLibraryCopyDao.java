package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExamLibraryCopy;

/**
 * The exam_library_copy table the version 17 upgrade rebuilds exam_library through.
 */
public class ExamLibraryCopyDao extends BaseDao<ExamLibraryCopy> {

    public ExamLibraryCopyDao(ConnectionSource connectionSource) {
        super(connectionSource, ExamLibraryCopy.class);
    }

    /**
     * Inserts the copy under the id it carries.
     */
    public void saveCopy(ExamLibraryCopy copy) {
        create(copy);
    }
}
