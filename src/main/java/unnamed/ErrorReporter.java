/*
 * Passes an error source and its throwable straight to ErrorHandler.handle.
 */
package unnamed;

public final class ErrorReporter {

    public static final void reportError(ErrorSource<?> errorSource, Throwable th) {
        ErrorHandler.handle(errorSource, th);
    }
}
