/* STAND-IN for kotlinx.coroutines' error operators (not served): only the members unnamed.FlowKt calls. */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Exceptions thrown by the collector downstream are never caught here; only those of the flow
 * upstream are.
 */
public final class FlowErrors {

    private FlowErrors() {
    }

    /** On an upstream exception, runs action with the collector and the exception. */
    public static <T> Flow<T> catchErrors(
            final Flow<? extends T> flow,
            final TernaryAction<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ?> action) {
        return new Flow<T>() {
            @Override
            public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                Throwable cause = (Throwable) catchImpl(flow, collector, continuation);
                if (cause != null) {
                    return action.invoke(collector, cause, continuation);
                }
                return Unit.INSTANCE;
            }
        };
    }

    /**
     * Collects the flow into the collector. Returns the upstream exception that ended it, or null
     * when it completed.
     */
    @SuppressWarnings("unchecked")
    public static <T> Object catchImpl(Flow<? extends T> flow, final FlowCollector<? super T> collector,
                                       Continuation<?> continuation) {
        final Throwable[] downstream = new Throwable[1];
        try {
            flow.collect(new FlowCollector<T>() {
                @Override
                public Object emit(T value, Continuation<? super Unit> emitContinuation) {
                    try {
                        return collector.emit(value, emitContinuation);
                    } catch (RuntimeException | Error e) {
                        downstream[0] = e;
                        throw e;
                    }
                }
            }, (Continuation<? super Unit>) continuation);
            return null;
        } catch (RuntimeException | Error e) {
            if (e == downstream[0]) {
                throw e;
            }
            return e;
        }
    }

    /**
     * Collects the flow again after each upstream exception for which the predicate (collector,
     * exception, attempt from 0) answers true; otherwise the exception is thrown.
     */
    @SuppressWarnings("unchecked")
    public static <T> Flow<T> retryWhen(
            final Flow<? extends T> flow,
            final QuaternaryAction<? super FlowCollector<? super T>, ? super Throwable, ? super Long, ? super Continuation<? super Boolean>, ?> predicate) {
        return new Flow<T>() {
            @Override
            public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
                long attempt = 0;
                while (true) {
                    Throwable cause = (Throwable) catchImpl(flow, collector, continuation);
                    if (cause == null) {
                        return Unit.INSTANCE;
                    }
                    Object retry = predicate.invoke(collector, cause, attempt,
                            (Continuation<? super Boolean>) (Continuation<?>) continuation);
                    if (!Boolean.TRUE.equals(retry)) {
                        throw rethrow(cause);
                    }
                    attempt++;
                }
            }
        };
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return (RuntimeException) cause;
    }
}
