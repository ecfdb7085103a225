/* STAND-IN for kotlinx.coroutines' distinctUntilChanged under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.distinctUntilChanged does the work. */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public final class FlowDistinct {

    private FlowDistinct() {
    }

    /** Passes on each value that does not equal the value passed on before it. */
    public static <T> Flow<T> distinctUntilChanged(Flow<? extends T> flow) {
        return kotlinx.coroutines.flow.FlowKt.distinctUntilChanged(flow);
    }
}
