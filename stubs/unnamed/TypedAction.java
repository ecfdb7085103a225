/* STAND-IN for Kotlin's two-argument function type (not served under this name): the one member unnamed.CoroutineSupport calls. */
package unnamed;

public interface TypedAction<P1, P2, R> {
    R invoke(P1 first, P2 second);
}
