/* STAND-IN for Kotlin's Continuation under its shrunk name (not served under this name): unnamed.ro only names it. */
package unnamed;

public interface Uc<T> {
}
