/* STAND-IN for kotlinx.coroutines' flow builders under the names unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.flow and FlowKt.callbackFlow do the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The flows run their block each time they are collected.
 */
public final class FlowBuilders {

    private FlowBuilders() {
    }

    /** A flow whose block sends its values straight to the collector. */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> flow(
            final Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return kotlinx.coroutines.flow.FlowKt.flow(
                new Function2<FlowCollector<? super T>, Continuation<? super kotlin.Unit>, Object>() {
                    @Override
                    public Object invoke(FlowCollector<? super T> collector, Continuation<? super kotlin.Unit> continuation) {
                        return block.invoke(collector, (Continuation<? super Unit>) (Continuation<?>) continuation);
                    }
                });
    }

    /**
     * A flow whose block gets a channel; what it sends there reaches the collector. As in
     * kotlinx.coroutines, the block must end in awaitClose.
     */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> callbackFlow(
            final Function2<? super SendChannel<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return kotlinx.coroutines.flow.FlowKt.callbackFlow(
                new Function2<ProducerScope<? super T>, Continuation<? super kotlin.Unit>, Object>() {
                    @Override
                    public Object invoke(ProducerScope<? super T> channel, Continuation<? super kotlin.Unit> continuation) {
                        return block.invoke(channel, (Continuation<? super Unit>) (Continuation<?>) continuation);
                    }
                });
    }
}
