/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.DispatchTask calls. */
package unnamed;

/** Holds a listener and the lock its calls are made under. */
public class Dispatcher {

    public interface Listener {
        void handle(Event event);
    }

    private final Object lock = new Object();
    private final Listener listener;

    public Dispatcher(Listener listener) {
        this.listener = listener;
    }

    static Object getLock(Dispatcher owner) {
        return owner.lock;
    }

    static Listener getListener(Dispatcher owner) {
        return owner.listener;
    }
}
