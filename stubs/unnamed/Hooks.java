/* STAND-IN for RxJava 1's RxJavaHooks (not served under this name): the one member unnamed.Completable calls. */
package unnamed;

public final class Hooks {

    private Hooks() {
    }

    /** No hook is registered in this stand-in, so the callback is returned as it is. */
    public static <T> T onCreate(T onSubscribe) {
        return onSubscribe;
    }
}
