/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.ContinuationRunnable calls. */
package unnamed;

/**
 * Completion source of a continuation: holds the continuation and receives the outcome (result,
 * exception or cancellation) of the task it returned.
 */
public class mo0 implements KW.SuccessListener, KW.FailureListener, KW.CanceledListener {

    /** Makes the next task from a result. */
    public interface Continuation {
        KW a(Object result) throws Exception;
    }

    private final Object lock = new Object();
    private final Continuation continuation;
    private boolean complete;
    private Object result;
    private Exception exception;
    private boolean canceled;

    public mo0(Continuation continuation) {
        this.continuation = continuation;
    }

    static Continuation d(mo0 source) {
        return source.continuation;
    }

    /** Completes with a failure; later outcomes are ignored. */
    public void c(Exception e) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                exception = e;
            }
        }
    }

    /** Completes as cancelled; later outcomes are ignored. */
    public void a() {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                canceled = true;
            }
        }
    }

    @Override
    public void onSuccess(Object value) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                result = value;
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        c(e);
    }

    @Override
    public void onCanceled() {
        a();
    }
}
