/* STAND-IN for Kotlin's three-argument function type (not served under this name): the one member unnamed.FlowErrors calls. */
package unnamed;

public interface TernaryAction<P1, P2, P3, R> {
    R invoke(P1 first, P2 second, P3 third);
}
