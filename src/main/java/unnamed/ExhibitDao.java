/*
 * Binds BaseDao's generic data access to the ExhibitEntity table over the given connection; it
 * adds no queries.
 */
package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExhibitEntity;

/**
 * The exhibits (images) attached to questions.
 */
public class ExhibitDao extends BaseDao<ExhibitEntity> {

    public ExhibitDao(ConnectionSource connectionSource) {
        super(connectionSource, ExhibitEntity.class);
    }
}
