package unnamed;

import android.content.Context;

/**
 * The store SharedKfProvider shares. It keeps the context it is created with.
 */
public class KfStore {

    private final Context context;

    public KfStore(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
