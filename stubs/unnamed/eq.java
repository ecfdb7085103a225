/* STAND-IN for Kotlin's two-argument function type under its shrunk name (not served under this name): only the member unnamed.EqualsFunction and unnamed.Ph call. */
package unnamed;

public interface eq<P1, P2, R> {
    R m(P1 first, P2 second);
}
