/* STAND-IN for kotlinx.coroutines' channel-to-flow operators (not served): the one member unnamed.FlowKt calls. */
package unnamed;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

public final class ChannelFlows {

    private ChannelFlows() {
    }

    /** Sends every element of the channel to the collector, until the channel is closed. */
    public static <T> Object emitAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel,
                                     Continuation<? super Unit> continuation) {
        Iterator<? extends T> elements = channel.iterator();
        while (elements.hasNext()) {
            collector.emit(elements.next(), continuation);
        }
        return Unit.INSTANCE;
    }
}
