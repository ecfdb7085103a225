/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.ContinuationRunnable calls. */
package unnamed;

import java.util.concurrent.Executor;

/** A task: gives its result and takes listeners for success, failure and cancellation. */
public interface KW {

    interface SuccessListener {
        void onSuccess(Object result);
    }

    interface FailureListener {
        void onFailure(Exception exception);
    }

    interface CanceledListener {
        void onCanceled();
    }

    /** The result; throws RuntimeExecutionException when the task failed. */
    Object j();

    KW f(Executor executor, SuccessListener listener);

    KW e(Executor executor, FailureListener listener);

    KW a(Executor executor, CanceledListener listener);
}
