/* STAND-IN for Kotlin's one-argument function type under its shrunk name (not served under this name): only the member unnamed.IdentityFunction and unnamed.Ph call. */
package unnamed;

public interface Qp<P, R> {
    R f(P value);
}
