/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.DeferredDispatcher uses. */
package unnamed;

/** Told when a task completes. */
public interface EventListener {
    void onEvent(Event event);
}
