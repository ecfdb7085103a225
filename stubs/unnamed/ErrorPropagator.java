/* STAND-IN for RxJava 1's Exceptions (the served rx.exceptions.Exceptions does the work): the one member unnamed.BlockingSource calls. */
package unnamed;

import rx.exceptions.Exceptions;

public final class ErrorPropagator {

    private ErrorPropagator() {
    }

    /** Throws the error, wrapped in a RuntimeException when it is a checked exception. */
    public static RuntimeException propagate(Throwable error) {
        throw Exceptions.propagate(error);
    }
}
