/* STAND-IN for kotlinx.coroutines' FlowCollector under its shrunk name (served only under its own name): the one member unnamed.Ph calls. */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Receives the values of a flow one at a time.
 */
public interface so<T> {
    Object b(T value, Continuation<? super kotlin.Unit> continuation);
}
