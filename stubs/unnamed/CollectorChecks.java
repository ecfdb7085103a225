/* STAND-IN for kotlinx.coroutines' collector cancellation helper (not served): the one member unnamed.FlowKt calls. */
package unnamed;

public final class CollectorChecks {

    private CollectorChecks() {
    }

    /**
     * Cancelling what a collector consumes needs the coroutine Job it runs in; these stand-ins run
     * collection without one, so this throws UnsupportedOperationException.
     */
    public static void cancelConsumed(FlowCollector<?> collector) {
        throw new UnsupportedOperationException("no coroutine Job to cancel in this stand-in");
    }
}
