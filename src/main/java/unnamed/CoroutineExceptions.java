/*
 * Routes an uncaught coroutine error to the handler element found in the owner's context. It falls
 * back to the reporter when there is no such handler or when the handler itself throws.
 */
package unnamed;

import kotlin.ExceptionsKt;

public final class CoroutineExceptions {
    public static final void handleException(TaskOwner handler, Throwable ex) {
        try {
            ExceptionHandlerElement handler2 = handler.get(ExceptionHandlerElement.KEY);
            if (handler2 != null) {
                handler2.handleException(handler, ex);
                return;
            }
        } catch (Throwable handlingException) {
            CoroutineExceptionReporter.report(handler, combineExceptions(ex, handlingException));
            return;
        }

        CoroutineExceptionReporter.report(handler, ex);
    }

    /**
     * exceptionWhileHandlingException表示抓捕到的异常
     * cause表示原始异常
     *
     * @return 最终具体发生的异常
     */
    public static final Throwable combineExceptions(Throwable cause, Throwable exceptionWhileHandlingException) {
        // If the handler rethrew the very same object, wrapping would only duplicate it.
        if (cause == exceptionWhileHandlingException) {
            return cause;
        } else {
            // Wrapping makes the handler's failure the cause and the original error a suppressed
            // exception, so both stack traces survive.
            RuntimeException exception = new RuntimeException("Exception while trying to handle coroutine exception", exceptionWhileHandlingException);
            ExceptionsKt.addSuppressed(exception, cause);
            return exception;
        }
    }
}
