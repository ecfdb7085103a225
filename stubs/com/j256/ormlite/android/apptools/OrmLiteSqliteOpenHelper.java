package com.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Stand-in for the SQLCipher flavour of ORMLite's open helper (same package and name as the
 * ormlite-android class it replaces on the class path): it takes a password and hands net.sqlcipher
 * SQLiteDatabase objects to onCreate/onUpgrade. SQLCipher's native library cannot load here, so it
 * opens the file with Android's own SQLite: NO encryption, the password is kept but not applied.
 */
public abstract class OrmLiteSqliteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

    private final String password;
    private final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);
    private volatile boolean isOpen = true;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, String password) {
        super(context, databaseName, null, databaseVersion);
        this.password = password;
    }

    protected String getPassword() {
        return password;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                   int newVersion);

    public ConnectionSource getConnectionSource() {
        if (!isOpen) {
            throw new IllegalStateException("Helper " + this + " is closed");
        }
        return connectionSource;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * While Android runs onCreate/onUpgrade the database is already open; ORMLite's statements in
     * them go through that same connection (opening again would recurse).
     */
    private DatabaseConnection useSpecialConnection(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = connectionSource.getSpecialConnection(null);
        if (connection != null) {
            return null;
        }
        connection = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save special connection", e);
        }
        return connection;
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        final DatabaseConnection special = useSpecialConnection(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            if (special != null) {
                connectionSource.clearSpecialConnection(special);
            }
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        final DatabaseConnection special = useSpecialConnection(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            if (special != null) {
                connectionSource.clearSpecialConnection(special);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
        isOpen = false;
    }
}
