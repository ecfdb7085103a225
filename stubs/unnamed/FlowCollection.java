/* STAND-IN for kotlinx.coroutines' terminal flow operators (not served): only the members unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Collection runs on the calling thread.
 */
public final class FlowCollection {

    private FlowCollection() {
    }

    /** Collects the flow, dropping its values. */
    public static Object collect(Flow<?> flow, Continuation<? super Unit> continuation) {
        return flow.collect(new FlowCollector<Object>() {
            @Override
            public Object emit(Object value, Continuation<? super Unit> emitContinuation) {
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    /** Sends every value of the flow to the collector. */
    public static <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow,
                                     Continuation<? super Unit> continuation) {
        return flow.collect(collector, continuation);
    }

    /**
     * Collects the flow, dropping its values, for the holder's scope; returns once that is done,
     * with a Job that has completed.
     */
    public static <T> Job launch(Flow<? extends T> flow, RemoteHolder scope) {
        collect(flow, new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        });
        return new Job() {
        };
    }
}
