/*
 * Finds the stack frame matching CallerClass's simple name in the trace of a freshly created
 * Exception.
 */
package unnamed;

public final class CallerLocator {
    public final StackTraceElement getCallerStackTrace() {
        String className = CallerClass.class.getSimpleName();
        return StackTraceUtils.findElement(new Exception(), className);
    }
}
