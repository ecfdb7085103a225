/* STAND-IN for kotlinx.coroutines' reducing operators under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.first does the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class FlowReductions {

    private FlowReductions() {
    }

    /** The first value of the flow; NoSuchElementException when it has none. */
    public static <T> Object first(Flow<? extends T> flow, Continuation<? super T> continuation) {
        return kotlinx.coroutines.flow.FlowKt.first(flow, continuation);
    }
}
