/* STAND-IN for kotlinx.coroutines' FlowCollector (not served): the one member the flow helpers of unnamed.FlowKt call. */
package unnamed;

import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
