/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.NotifyRunnable calls. */
package unnamed;

/** Holds a listener and the lock its calls are made under. */
public class ListenerHolder {

    public interface Listener {
        void onComplete(Object result);
    }

    private final Object lock = new Object();
    private final Listener listener;

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    static Object getLock(ListenerHolder owner) {
        return owner.lock;
    }

    static Listener getListener(ListenerHolder owner) {
        return owner.listener;
    }
}
