/* STAND-IN for Kotlin's lambda base class under its shrunk name (not served under this name): only the members unnamed.EqualsFunction and unnamed.IdentityFunction use. */
package unnamed;

/**
 * Base of a function object; keeps the number of arguments the function takes.
 */
public abstract class Rw<R> {
    private final int arity;

    protected Rw(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
