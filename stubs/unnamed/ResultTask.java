/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.SuccessCallbackRunnable calls. */
package unnamed;

/** Holds a callback and the lock its calls are made under. */
public class ResultTask {

    public interface Callback {
        void onSuccess(Object value);
    }

    private final Object lock = new Object();
    private final Callback callback;

    public ResultTask(Callback callback) {
        this.callback = callback;
    }

    static Object getLock(ResultTask owner) {
        return owner.lock;
    }

    static Callback getCallback(ResultTask owner) {
        return owner.callback;
    }
}
