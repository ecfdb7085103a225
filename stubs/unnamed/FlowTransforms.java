/* STAND-IN for kotlinx.coroutines' mapLatest (not served): the one member unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FlowTransforms {

    private FlowTransforms() {
    }

    /**
     * Passes on the block's result for each value. Collection here runs on one thread, so each
     * value is done before the next comes and none is ever cancelled for a later one.
     */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> mapLatest(final Flow<? extends T> flow,
                                        final TypedAction<? super T, ? super Continuation<? super Unit>, ?> block) {
        return new Flow<T>() {
            @Override
            public Object collect(final FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                return flow.collect(new FlowCollector<T>() {
                    @Override
                    public Object emit(T value, Continuation<? super Unit> emitContinuation) {
                        return collector.emit((T) block.invoke(value, emitContinuation), emitContinuation);
                    }
                }, continuation);
            }
        };
    }
}
