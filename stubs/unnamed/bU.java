/* STAND-IN for kotlinx.coroutines' StateFlow under its shrunk name (not served under this name): unnamed.Distinct only tests for it. */
package unnamed;

/**
 * A flow that never emits the same value twice in a row.
 */
public interface bU<T> extends ro<T> {
}
