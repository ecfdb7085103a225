package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher), whose native
 * library does not load on the JVM the tests run on. It keeps the members the app calls and hands
 * each statement on to Android's own SQLite: there is NO encryption; the password given to the
 * open helper is not applied to the file.
 */
public class SQLiteDatabase {

    /**
     * SQLCipher's cursor factory type; the app passes null.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * SQLCipher runs this statement without preparing it; Android's execSQL does the same job.
     */
    public void rawExecSQL(String sql) {
        database.execSQL(sql);
    }

    public int getVersion() {
        return database.getVersion();
    }
}
