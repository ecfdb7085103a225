/* STAND-IN for kotlinx.coroutines' terminal flow operators under the names unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.collect, FlowKt.emitAll and FlowKt.launchIn do the work. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollection {

    private FlowCollection() {
    }

    /** Collects the flow, dropping its values. */
    @SuppressWarnings("unchecked")
    public static Object collect(Flow<?> flow, Continuation<? super Unit> continuation) {
        return kotlinx.coroutines.flow.FlowKt.collect(flow,
                (Continuation<? super kotlin.Unit>) (Continuation<?>) continuation);
    }

    /** Sends every value of the flow to the collector. */
    @SuppressWarnings("unchecked")
    public static <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow,
                                     Continuation<? super Unit> continuation) {
        return kotlinx.coroutines.flow.FlowKt.emitAll(collector, flow,
                (Continuation<? super kotlin.Unit>) (Continuation<?>) continuation);
    }

    /**
     * Launches the collection of the flow, dropping its values, and returns its Job. The holder's
     * TaskOwner is not a Kotlin CoroutineContext, so the flow is launched in a scope of its own on
     * the Unconfined dispatcher: it runs on the calling thread until it first suspends.
     */
    public static <T> Job launch(Flow<? extends T> flow, RemoteHolder scope) {
        return kotlinx.coroutines.flow.FlowKt.launchIn(flow, CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
    }
}
