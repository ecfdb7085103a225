/*
 * Creates one KfStore on the first request and returns that same store afterwards, built from the
 * application context when there is one.
 */
package unnamed;

import android.content.Context;

public class SharedKfProvider {
    private static final SharedKfProvider INSTANCE = new SharedKfProvider();
    private KfStore instance = null;

    public static KfStore getInstance(Context context) {
        return INSTANCE.getOrCreate(context);
    }

    /**
     * synchronized so that simultaneous first calls create only one KfStore; contexts passed in
     * later calls are ignored.
     */
    public final synchronized KfStore getOrCreate(Context context) {
        if (instance == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            instance = new KfStore(context);
        }
        return instance;
    }
}
