/*
 * Static facade over Kotlin coroutine Flow operations, keeping no state. Each method forwards its
 * arguments unchanged to a single target: either kotlinx.coroutines.flow.FlowKt or one of the
 * helpers FlowBuffers, FlowBuilders, FlowErrors, FlowCollection, ChannelFlows, CollectorChecks and
 * FlowTransforms. Suspending calls take the Continuation last and return Object, following
 * Kotlin's convention that a suspended call returns a marker in place of its result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowKt {
    public static final <T> Flow<T> buffer(Flow<? extends T> flow, int i, BufferOverflow policy) {
        return kotlinx.coroutines.flow.FlowKt.buffer(flow, i, policy);
    }

    /**
     * The extra defaultsMask and obj arguments are handed over untouched; only FlowBuffers
     * interprets them.
     */
    public static Flow bufferWithDefaults(Flow flow, int i, BufferOverflow policy, int defaultsMask, Object obj) {
        return FlowBuffers.bufferWithDefaults(flow, i, policy, defaultsMask, obj);
    }

    public static final <T> Flow<T> callbackFlow(Function2<? super SendChannel<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowBuilders.callbackFlow(block);
    }

    public static final <T> Flow<T> catchFlow(Flow<? extends T> flow, Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ? extends Object> action) {
        return FlowErrors.catchErrors(flow, action);
    }

    /**
     * Forwards to FlowErrors.catchImpl, and its continuation resumes with a Throwable instead of
     * Unit, unlike emitAllTo below.
     */
    public static final <T> Object emitAll(Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> continuation) {
        return FlowErrors.catchImpl(flow, collector, continuation);
    }

    /**
     * Only the flow and continuation are passed, so no per-item action takes part in this
     * collection.
     */
    public static final Object collectFlow(Flow<?> flow, Continuation<? super Unit> continuation) {
        return FlowCollection.collect(flow, continuation);
    }

    public static final <T> Flow<T> conflate(Flow<? extends T> flow) {
        return kotlinx.coroutines.flow.FlowKt.conflate(flow);
    }

    public static final <T> Flow<T> distinctUntilChanged(Flow<? extends T> flow) {
        return kotlinx.coroutines.flow.FlowKt.distinctUntilChanged(flow);
    }

    public static final <T> Flow<T> filterFlow(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> block) {
        return kotlinx.coroutines.flow.FlowKt.filter(flow, block);
    }

    /**
     * Takes the collector first and forwards to FlowCollection.emitAll.
     */
    public static final <T> Object emitAllTo(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        return FlowCollection.emitAll(collector, flow, continuation);
    }

    /**
     * Channel-based variant, forwarded to ChannelFlows.emitAll.
     */
    public static final <T> Object emitAllFromChannel(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> continuation) {
        return ChannelFlows.emitAll(collector, channel, continuation);
    }

    public static final void cancelConsumed(FlowCollector<?> collector) {
        CollectorChecks.cancelConsumed(collector);
    }

    public static final <T> Object first(Flow<? extends T> flow, Continuation<? super T> continuation) {
        return kotlinx.coroutines.flow.FlowKt.first(flow, continuation);
    }

    public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowBuilders.flow(block);
    }

    /**
     * Not suspending: forwards to FlowCollection.launch with the given scope and returns its Job
     * right away.
     */
    public static final <T> Job flowOnContext(Flow<? extends T> flow, RemoteHolder scope) {
        return FlowCollection.launch(flow, scope);
    }

    /**
     * The block's continuation is typed for Unit, while the returned flow keeps element type T.
     */
    public static final <T> Flow<T> mapLatest(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowTransforms.mapLatest(flow, block);
    }

    /**
     * The predicate receives the collector, the failure and a Long, and resumes with a Boolean.
     */
    public static final <T> Flow<T> retryWhen(Flow<? extends T> flow, Function4<? super FlowCollector<? super T>, ? super Throwable, ? super Long, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
        return FlowErrors.retryWhen(flow, predicate);
    }
}
