/* STAND-IN for RxJava 1's empty Subscription (not served under this name): only the members unnamed.Completable and unnamed.TaskScheduler call. */
package unnamed;

/**
 * A subscription with nothing to cancel: it is always done.
 */
public final class Empty implements Subscription {
    private static final Empty INSTANCE = new Empty();

    private Empty() {
    }

    public static Empty instance() {
        return INSTANCE;
    }

    public static Empty getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void cancel() {
    }
}
