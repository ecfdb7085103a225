/* STAND-IN for kotlinx.coroutines' flow builders (not served): only the members unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The flows run their block on the collecting thread each time they are collected.
 */
public final class FlowBuilders {

    private FlowBuilders() {
    }

    /** A flow whose block sends its values straight to the collector. */
    public static <T> Flow<T> flow(
            final TypedAction<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return new Flow<T>() {
            @Override
            public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                return block.invoke(collector, continuation);
            }
        };
    }

    /** A flow whose block gets a channel; what it sends there reaches the collector at once. */
    public static <T> Flow<T> callbackFlow(
            final TypedAction<? super SendChannel<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return new Flow<T>() {
            @Override
            public Object collect(final FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                SendChannel<T> channel = new SendChannel<T>() {
                    @Override
                    public Object send(T element, Continuation<? super Unit> sendContinuation) {
                        return collector.emit(element, sendContinuation);
                    }
                };
                return block.invoke(channel, continuation);
            }
        };
    }
}
