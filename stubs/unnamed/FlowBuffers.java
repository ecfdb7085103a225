/* STAND-IN for kotlinx.coroutines' buffer with default arguments under the name unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.buffer does the work. */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;

public final class FlowBuffers {
    /** Capacity asking for the default buffer size. */
    public static final int BUFFERED = Channel.BUFFERED;

    private FlowBuffers() {
    }

    /**
     * buffer with Kotlin's default arguments: bit 1 of defaultsMask asks for the default capacity,
     * bit 2 for the default policy. kotlinx.coroutines' own buffer$default is synthetic, which Java
     * cannot call, so the defaults are filled in here.
     */
    public static Flow bufferWithDefaults(Flow flow, int capacity, BufferOverflow policy, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            capacity = BUFFERED;
        }
        if ((defaultsMask & 2) != 0) {
            policy = BufferOverflow.SUSPEND;
        }
        return kotlinx.coroutines.flow.FlowKt.buffer(flow, capacity, policy);
    }
}
