/* STAND-IN for Kotlin's exception helpers (not served under this name): only the member unnamed.CoroutineExceptions calls. */
package unnamed;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** Attaches suppressed to target, unless both are the same exception. */
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        if (target != suppressed) {
            target.addSuppressed(suppressed);
        }
    }
}
