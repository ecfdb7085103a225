package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * {@link Handler} subclass that also holds a reference to the main looper.
 */
public class MainHandler extends Handler {
    /**
     * Looked up per instance, so every handler holds the main looper whatever looper it runs on.
     */
    private final Looper mainLooper = Looper.getMainLooper();

    /**
     * Binds to the calling thread's looper, as Handler's no-arg constructor does.
     */
    public MainHandler() {}

    public MainHandler(final Looper looper) {
        super(looper);
    }

    public MainHandler(final Looper looper, final Handler.Callback callback) {
        super(looper, callback);
    }

}
