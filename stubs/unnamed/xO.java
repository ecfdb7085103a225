/* STAND-IN for RxJava 1's RxThreadFactory under its shrunk name (the served, final rx.internal.util.RxThreadFactory does the work): only the members unnamed.ScheduledExecutors uses. */
package unnamed;

import java.util.concurrent.ThreadFactory;

import rx.internal.util.RxThreadFactory;

/**
 * Makes daemon threads named prefix + a running number.
 */
public final class xO implements ThreadFactory {
    private final RxThreadFactory delegate;

    public xO(String prefix) {
        this.delegate = new RxThreadFactory(prefix);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return delegate.newThread(runnable);
    }
}
