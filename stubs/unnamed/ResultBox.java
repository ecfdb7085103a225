/* STAND-IN for Kotlin's Result (not served under this name): only the members unnamed.CoroutineStartersKt and unnamed.CoroutineSupport use. */
package unnamed;

/**
 * Holds either a value or the exception a computation failed with.
 */
public final class ResultBox<T> {
    public static final Companion Companion = new Companion();

    private final T value;
    private final Throwable exception;

    private ResultBox(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <T> ResultBox<T> success(T value) {
        return new ResultBox<T>(value, null);
    }

    public static <T> ResultBox<T> failure(Throwable exception) {
        return new ResultBox<T>(null, exception);
    }

    public boolean isFailure() {
        return exception != null;
    }

    /** The value; null when this is a failure. */
    public T getOrNull() {
        return value;
    }

    /** The exception; null when this is a success. */
    public Throwable exceptionOrNull() {
        return exception;
    }

    @Override
    public String toString() {
        return isFailure() ? "Failure(" + exception + ")" : "Success(" + value + ")";
    }

    /** Holder of the factory methods, as Kotlin's companion object. */
    public static final class Companion {
        private Companion() {
        }
    }
}
