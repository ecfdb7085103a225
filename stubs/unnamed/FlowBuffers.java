/* STAND-IN for kotlinx.coroutines' buffer operators under the names unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.buffer and FlowKt.conflate do the work. */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;

/**
 * The policy is passed on as the BufferOverflow of the same name.
 */
public final class FlowBuffers {
    /** Capacity asking for the default buffer size. */
    public static final int BUFFERED = Channel.BUFFERED;
    /** Capacity asking to keep only the latest value. */
    public static final int CONFLATED = Channel.CONFLATED;

    private FlowBuffers() {
    }

    public static <T> Flow<T> buffer(Flow<? extends T> flow, int capacity, BufferOverflow policy) {
        return kotlinx.coroutines.flow.FlowKt.buffer(flow, capacity, overflow(policy));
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
        return buffer(flow, capacity, policy);
    }

    public static <T> Flow<T> conflate(Flow<? extends T> flow) {
        return kotlinx.coroutines.flow.FlowKt.conflate(flow);
    }

    private static BufferOverflow overflow(BufferOverflow policy) {
        return BufferOverflow.valueOf(policy.name());
    }
}
