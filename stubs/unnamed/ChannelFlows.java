/* STAND-IN for kotlinx.coroutines' channel-to-flow operators under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.emitAll does the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChannelFlows {

    private ChannelFlows() {
    }

    /** Sends every element of the channel to the collector, until the channel is closed. */
    @SuppressWarnings("unchecked")
    public static <T> Object emitAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel,
                                     Continuation<? super Unit> continuation) {
        return kotlinx.coroutines.flow.FlowKt.emitAll(collector, channel,
                (Continuation<? super kotlin.Unit>) (Continuation<?>) continuation);
    }
}
