/* STAND-IN for kotlinx.coroutines' fallback exception handling (not served under this name): only the member unnamed.CoroutineExceptions calls. */
package unnamed;

public final class CoroutineExceptionReporter {

    private CoroutineExceptionReporter() {
    }

    /** Hands the exception to the current thread's uncaught-exception handler. */
    public static void report(TaskOwner context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
