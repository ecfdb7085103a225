/* STAND-IN for kotlinx.coroutines' CoroutineExceptionHandler (not served under this name): only the members unnamed.CoroutineExceptions uses. */
package unnamed;

public interface ExceptionHandlerElement {
    /** The key under which a handler is found in a TaskOwner. */
    TaskOwner.Key<ExceptionHandlerElement> KEY = new TaskOwner.Key<ExceptionHandlerElement>() {
    };

    void handleException(TaskOwner context, Throwable exception);
}
