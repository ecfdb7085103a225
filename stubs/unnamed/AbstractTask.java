/* STAND-IN for kotlinx.coroutines' AbstractCoroutine (not served under this name): only the members unnamed.CallbackFuture uses. */
package unnamed;

/**
 * Base of a task run in a context; keeps what its constructor is given and the value it completed
 * with.
 */
public abstract class AbstractTask<T> {
    protected final TaskOwner parentContext;
    protected final boolean initParentJob;
    protected final boolean active;
    private volatile Object completedValue;

    protected AbstractTask(TaskOwner parentContext, boolean initParentJob, boolean active) {
        this.parentContext = parentContext;
        this.initParentJob = initParentJob;
        this.active = active;
    }

    /** The value the task completed with, or null while it has not completed. */
    protected final Object getCompletedValue() {
        return completedValue;
    }
}
