/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.ContinuationRunnable calls. */
package com.google.android.gms.tasks;

/** Wraps the exception a task failed with. */
public final class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
