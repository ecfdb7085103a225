/* STAND-IN for kotlinx.coroutines' reducing operators (not served): the one member unnamed.FlowKt calls. */
package unnamed;

import java.util.NoSuchElementException;

import kotlin.coroutines.Continuation;

public final class FlowReductions {

    private FlowReductions() {
    }

    /** The first value of the flow; NoSuchElementException when it has none. */
    @SuppressWarnings("unchecked")
    public static <T> Object first(Flow<? extends T> flow, Continuation<? super T> continuation) {
        final Object[] found = new Object[1];
        final boolean[] any = new boolean[1];
        final RuntimeException stop = new RuntimeException("first value found", null, false, false) {
        };
        try {
            flow.collect(new FlowCollector<T>() {
                @Override
                public Object emit(T value, Continuation<? super Unit> emitContinuation) {
                    found[0] = value;
                    any[0] = true;
                    throw stop;
                }
            }, (Continuation<? super Unit>) (Continuation<?>) continuation);
        } catch (RuntimeException e) {
            if (e != stop) {
                throw e;
            }
        }
        if (!any[0]) {
            throw new NoSuchElementException("the flow has no values");
        }
        return found[0];
    }
}
