/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.TaskUtils, DeferredDispatcher, DispatchTask, NotifyRunnable and SuccessCallbackRunnable call. */
package unnamed;

import java.util.concurrent.Executor;

/** A task that completes once, with a result, an exception or by being cancelled. */
public interface Event<T> {

    /** True when the task completed with a result. */
    boolean isSuccessful();

    /** The result; throws when the task has not completed with one. */
    T getResult();

    /** Same as getResult. */
    T getValue();

    /** The exception the task failed with, or null. */
    Exception getException();

    /** Runs the continuation on the executor once the task is complete. */
    void continueWithTask(Executor executor, TaskContinuation continuation);
}
