/*
 * Looks up stored testlet rows through the generic BaseDao, here only to read a testlet's title
 * from its row id.
 */
package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.TestletEntity;

/**
 * The case studies (testlets) of imported exams.
 */
public class TestletDao extends BaseDao<TestletEntity> {

    public TestletDao(ConnectionSource connectionSource) {
        super(connectionSource, TestletEntity.class);
    }

    public String findTestletTitle(long testletId) {
        return getById(testletId).getTitle();
    }
}
