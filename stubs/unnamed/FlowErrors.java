/* STAND-IN for kotlinx.coroutines' error operators under the names unnamed.FlowKt calls; kotlinx.coroutines' FlowKt.catch, FlowKt.catchImpl and FlowKt.retryWhen do the work. */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Exceptions thrown by the collector downstream are never caught here; only those of the flow
 * upstream are.
 */
public final class FlowErrors {
    /** kotlinx.coroutines' FlowKt.catch; catch is a keyword in Java, so it is called by name. */
    private static final Method CATCH = catchOperator();

    private FlowErrors() {
    }

    /** On an upstream exception, runs action with the collector and the exception. */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> catchErrors(
            Flow<? extends T> flow,
            final Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ?> action) {
        Function3<FlowCollector<? super T>, Throwable, Continuation<? super kotlin.Unit>, Object> block =
                new Function3<FlowCollector<? super T>, Throwable, Continuation<? super kotlin.Unit>, Object>() {
                    @Override
                    public Object invoke(FlowCollector<? super T> collector, Throwable cause,
                                         Continuation<? super kotlin.Unit> continuation) {
                        return action.invoke(collector, cause,
                                (Continuation<? super Unit>) (Continuation<?>) continuation);
                    }
                };
        try {
            return (Flow<T>) CATCH.invoke(null, flow, block);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects the flow into the collector. Its result is the upstream exception that ended it, or
     * null when it completed.
     */
    public static <T> Object catchImpl(Flow<? extends T> flow, FlowCollector<? super T> collector,
                                       Continuation<? super Throwable> continuation) {
        return kotlinx.coroutines.flow.FlowKt.catchImpl(flow, collector, continuation);
    }

    /**
     * Collects the flow again after each upstream exception for which the predicate (collector,
     * exception, attempt from 0) answers true; otherwise the exception is thrown.
     */
    public static <T> Flow<T> retryWhen(
            Flow<? extends T> flow,
            final Function4<? super FlowCollector<? super T>, ? super Throwable, ? super Long, ? super Continuation<? super Boolean>, ?> predicate) {
        return kotlinx.coroutines.flow.FlowKt.retryWhen(flow,
                new Function4<FlowCollector<? super T>, Throwable, Long, Continuation<? super Boolean>, Object>() {
                    @Override
                    public Object invoke(FlowCollector<? super T> collector, Throwable cause, Long attempt,
                                         Continuation<? super Boolean> continuation) {
                        return predicate.invoke(collector, cause, attempt, continuation);
                    }
                });
    }

    private static Method catchOperator() {
        try {
            return kotlinx.coroutines.flow.FlowKt.class.getMethod("catch", Flow.class, Function3.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("kotlinx.coroutines' FlowKt.catch is missing", e);
        }
    }
}
