/* STAND-IN for Kotlin's four-argument function type (not served under this name): the one member unnamed.FlowErrors calls. */
package unnamed;

public interface QuaternaryAction<P1, P2, P3, P4, R> {
    R invoke(P1 first, P2 second, P3 third, P4 fourth);
}
