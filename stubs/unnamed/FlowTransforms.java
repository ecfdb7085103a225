/* STAND-IN for kotlinx.coroutines' mapLatest under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.mapLatest does the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public final class FlowTransforms {

    private FlowTransforms() {
    }

    /**
     * Passes on the block's result for each value; a value still being mapped when the next one
     * comes is cancelled.
     */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> mapLatest(Flow<? extends T> flow,
                                        final Function2<? super T, ? super Continuation<? super Unit>, ?> block) {
        return kotlinx.coroutines.flow.FlowKt.mapLatest(flow, new Function2<T, Continuation<? super T>, Object>() {
            @Override
            public Object invoke(T value, Continuation<? super T> continuation) {
                return block.invoke(value, (Continuation<? super Unit>) (Continuation<?>) continuation);
            }
        });
    }
}
