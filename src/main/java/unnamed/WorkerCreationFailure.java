/*
 * Holds, unchanged after construction, the worker class name, the WorkManager WorkerParameters and
 * the Throwable from a failed attempt to create that worker.
 */
package unnamed;

import androidx.work.WorkerParameters;

public final class WorkerCreationFailure {
    private final String workerClassName;

    private final WorkerParameters workerParameters;

    private final Throwable throwable;

    public WorkerCreationFailure(String workerClassName, WorkerParameters workerParameters, Throwable throwable) {
        this.workerClassName = workerClassName;
        this.workerParameters = workerParameters;
        this.throwable = throwable;
    }
}
