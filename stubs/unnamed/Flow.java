/* STAND-IN for kotlinx.coroutines' Flow (not served): the one member the flow helpers of unnamed.FlowKt call. */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A cold stream of values, sent to a collector each time it is collected.
 */
public interface Flow<T> {
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
