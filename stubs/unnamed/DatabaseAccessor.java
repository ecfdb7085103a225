/* STAND-IN for Room's SharedSQLiteStatement (not served under this name): only the members unnamed.EntityInsertionAdapter calls. */
package unnamed;

import androidx.room.RoomDatabase;

import java.io.IOException;

/**
 * Compiles the statement of createQuery() against the database it is given.
 */
public abstract class DatabaseAccessor {
    private final RoomDatabase database;

    public DatabaseAccessor(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    /** A newly compiled statement; give it back through release. */
    public DatabaseStatement acquire() {
        database.assertNotMainThread();
        return new DatabaseStatement(database.compileStatement(createQuery()));
    }

    /** Closes a statement got from acquire. */
    public void release(DatabaseStatement statement) {
        try {
            statement.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
