/* STAND-IN for Room's use of SupportSQLiteStatement (not served under this name): only the members unnamed.EntityInsertionAdapter and unnamed.DatabaseAccessor call. */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A compiled statement of the database.
 */
public final class DatabaseStatement {
    private final SupportSQLiteStatement statement;

    public DatabaseStatement(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    /** The statement the values are bound to. */
    public SupportSQLiteStatement getStatement() {
        return statement;
    }

    /** Runs the insert and returns the row id of the new row. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() throws java.io.IOException {
        statement.close();
    }
}
