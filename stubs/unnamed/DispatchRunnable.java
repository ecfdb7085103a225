/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.DeferredDispatcher calls. */
package unnamed;

/** Calls the dispatcher's listener, if it still has one, under the dispatcher's lock. */
final class DispatchRunnable implements Runnable {
    private final DeferredDispatcher dispatcher;

    DispatchRunnable(DeferredDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        synchronized (DeferredDispatcher.getLock(dispatcher)) {
            EventSink listener = DeferredDispatcher.getListener(dispatcher);
            if (listener != null) {
                listener.dispatch();
            }
        }
    }
}
