/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.DeferredDispatcher uses. */
package unnamed;

/** The listener a DeferredDispatcher calls. */
public interface EventSink {
    void dispatch();
}
