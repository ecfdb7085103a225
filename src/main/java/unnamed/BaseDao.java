package unnamed;

import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Common DAO over one entity table with "_id" keys. The ORMLite DAO is the RuntimeExceptionDao
 * kind, so its SQLExceptions arrive as RuntimeExceptions; the methods here do the same.
 */
public abstract class BaseDao<T> {

    private final ConnectionSource connectionSource;
    private final Class<T> entityClass;
    private final RuntimeExceptionDao<T, Long> dao;

    protected BaseDao(ConnectionSource connectionSource, Class<T> entityClass) {
        this.connectionSource = connectionSource;
        this.entityClass = entityClass;
        try {
            this.dao = new RuntimeExceptionDao<T, Long>(DaoManager.<com.j256.ormlite.dao.Dao<T, Long>, T>createDao(connectionSource, entityClass));
        } catch (SQLException e) {
            throw new RuntimeException("Could not create DAO for " + entityClass.getSimpleName(), e);
        }
    }

    public RuntimeExceptionDao<T, Long> getDao() {
        return dao;
    }

    protected ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /**
     * The row with this id; IllegalArgumentException when there is none.
     */
    public T getById(Long id) {
        final T entity = id == null ? null : dao.queryForId(id);
        if (entity == null) {
            throw new IllegalArgumentException(entityClass.getSimpleName() + " with id " + id + " not found");
        }
        return entity;
    }

    public List<T> getAll() {
        return dao.queryForAll();
    }

    /**
     * Inserts the row; a generated id is set on the entity.
     */
    public void create(T entity) {
        dao.create(entity);
    }

    public void createAll(Collection<T> entities) {
        if (!entities.isEmpty()) {
            dao.create(entities);
        }
    }

    /**
     * Inserts the row, or updates it when its id is already stored.
     */
    public void save(T entity) {
        dao.createOrUpdate(entity);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void updateAll(Collection<T> entities) {
        for (T entity : entities) {
            dao.update(entity);
        }
    }

    /**
     * Reloads the entity's fields from its row.
     */
    public void refresh(T entity) {
        dao.refresh(entity);
    }

    /**
     * Drops whatever the DAO keeps cached, so the next reads come from the table.
     */
    public void refresh() {
        dao.clearObjectCache();
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void delete(Collection<T> entities) {
        if (!entities.isEmpty()) {
            dao.delete(entities);
        }
    }

    public void deleteById(Long id) {
        dao.deleteById(id);
    }

    public void deleteIds(Iterable<Long> ids) {
        final List<Long> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(id);
        }
        if (!list.isEmpty()) {
            dao.deleteIds(list);
        }
    }

    /**
     * Runs the callable in one transaction: all of its writes happen or none.
     */
    public <V> V runInTransaction(Callable<V> callable) {
        try {
            return TransactionManager.callInTransaction(connectionSource, callable);
        } catch (SQLException e) {
            throw new RuntimeException("Transaction failed.", e);
        }
    }
}
