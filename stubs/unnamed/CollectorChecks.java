/* STAND-IN for kotlinx.coroutines' collector check under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.ensureActive does the work. */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorChecks {

    private CollectorChecks() {
    }

    /**
     * Throws the exception a collector already failed with, if it is one that kotlinx.coroutines
     * keeps failed; otherwise returns.
     */
    public static void cancelConsumed(FlowCollector<?> collector) {
        kotlinx.coroutines.flow.FlowKt.ensureActive(collector);
    }
}
