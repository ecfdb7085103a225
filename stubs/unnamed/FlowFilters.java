/* STAND-IN for kotlinx.coroutines' filter operator under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.filter does the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public final class FlowFilters {

    private FlowFilters() {
    }

    /** Passes on the values for which the predicate answers true. */
    public static <T> Flow<T> filter(Flow<? extends T> flow,
                                     final Function2<? super T, ? super Continuation<? super Boolean>, ?> predicate) {
        return kotlinx.coroutines.flow.FlowKt.filter(flow, new Function2<T, Continuation<? super Boolean>, Object>() {
            @Override
            public Object invoke(T value, Continuation<? super Boolean> continuation) {
                return predicate.invoke(value, continuation);
            }
        });
    }
}
