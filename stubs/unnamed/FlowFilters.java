/* STAND-IN for kotlinx.coroutines' filter operator (not served): the one member unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FlowFilters {

    private FlowFilters() {
    }

    /** Passes on the values for which the predicate answers true. */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> filter(final Flow<? extends T> flow,
                                     final TypedAction<? super T, ? super Continuation<? super Boolean>, ?> predicate) {
        return new Flow<T>() {
            @Override
            public Object collect(final FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                return flow.collect(new FlowCollector<T>() {
                    @Override
                    public Object emit(T value, Continuation<? super Unit> emitContinuation) {
                        Object keep = predicate.invoke(value,
                                (Continuation<? super Boolean>) (Continuation<?>) emitContinuation);
                        if (Boolean.TRUE.equals(keep)) {
                            return collector.emit(value, emitContinuation);
                        }
                        return Unit.INSTANCE;
                    }
                }, continuation);
            }
        };
    }
}
