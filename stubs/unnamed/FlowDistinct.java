/* STAND-IN for kotlinx.coroutines' distinctUntilChanged (not served): the one member unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FlowDistinct {
    private static final Object NO_VALUE = new Object();

    private FlowDistinct() {
    }

    /** Passes on each value that does not equal the value passed on before it. */
    public static <T> Flow<T> distinctUntilChanged(final Flow<? extends T> flow) {
        return new Flow<T>() {
            @Override
            public Object collect(final FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                final Object[] previous = {NO_VALUE};
                return flow.collect(new FlowCollector<T>() {
                    @Override
                    public Object emit(T value, Continuation<? super Unit> emitContinuation) {
                        if (previous[0] != NO_VALUE
                                && (previous[0] == null ? value == null : previous[0].equals(value))) {
                            return Unit.INSTANCE;
                        }
                        previous[0] = value;
                        return collector.emit(value, emitContinuation);
                    }
                }, continuation);
            }
        };
    }
}
