/* STAND-IN for kotlinx.coroutines' buffer operators (not served): only the members unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * In these stand-ins a flow is collected on the caller's thread, each value reaching the collector
 * before the next is made, so a buffer never fills: the operators check their arguments and pass
 * the values on unchanged.
 */
public final class FlowBuffers {
    /** Capacity asking for the default buffer size. */
    public static final int BUFFERED = -2;
    /** Capacity asking to keep only the latest value. */
    public static final int CONFLATED = -1;

    private FlowBuffers() {
    }

    public static <T> Flow<T> buffer(final Flow<? extends T> flow, int capacity, BufferPolicy policy) {
        if (capacity < 0 && capacity != BUFFERED && capacity != CONFLATED) {
            throw new IllegalArgumentException("capacity must be >= 0, BUFFERED or CONFLATED: " + capacity);
        }
        if (capacity == CONFLATED && policy != BufferPolicy.SUSPEND) {
            throw new IllegalArgumentException("CONFLATED needs the SUSPEND policy");
        }
        return new Flow<T>() {
            @Override
            public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                return flow.collect(collector, continuation);
            }
        };
    }

    /**
     * buffer with Kotlin's default arguments: bit 1 of defaultsMask asks for the default capacity,
     * bit 2 for the default policy.
     */
    public static Flow bufferWithDefaults(Flow flow, int capacity, BufferPolicy policy, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            capacity = BUFFERED;
        }
        if ((defaultsMask & 2) != 0) {
            policy = BufferPolicy.SUSPEND;
        }
        return buffer(flow, capacity, policy);
    }

    public static <T> Flow<T> conflate(Flow<? extends T> flow) {
        return buffer(flow, CONFLATED, BufferPolicy.SUSPEND);
    }
}
