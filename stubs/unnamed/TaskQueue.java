/* STAND-IN for RxJava 1's CompositeSubscription (not served under this name): only the members unnamed.TaskScheduler calls. */
package unnamed;

/**
 * Done once it has been cancelled.
 */
public final class TaskQueue implements Subscription {
    private volatile boolean cancelled;

    @Override
    public boolean isDone() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
