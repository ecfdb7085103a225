package com.j256.ormlite.android.apptools;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the SQLCipher flavour of ORMLite's OpenHelperManager (same package and name as the
 * ormlite-android class it replaces on the class path): hands out one shared helper, built with the
 * database password, and closes it when the last user releases it. See OrmLiteSqliteOpenHelper:
 * no encryption happens here.
 */
public class OpenHelperManager {

    private static OrmLiteSqliteOpenHelper helper;
    private static int usageCount;
    /** The application the helper was built for; a new one (a new process, or a new test) gets its own. */
    private static Context helperContext;

    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, String password,
                                                                                Class<T> openHelperClass) {
        if (helper != null && helperContext != context.getApplicationContext()) {
            helper.close();
            helper = null;
        }
        if (helper == null) {
            helperContext = context.getApplicationContext();
            try {
                Constructor<T> constructor = openHelperClass.getConstructor(Context.class, String.class);
                helper = constructor.newInstance(context.getApplicationContext(), password);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + openHelperClass.getName(), e);
            }
            usageCount = 0;
        }
        usageCount++;
        @SuppressWarnings("unchecked")
        T result = (T) helper;
        return result;
    }

    public static synchronized void releaseHelper() {
        usageCount--;
        if (usageCount <= 0) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            usageCount = 0;
        }
    }
}
