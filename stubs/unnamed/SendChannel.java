/* STAND-IN for kotlinx.coroutines' SendChannel (not served): the one member unnamed.FlowBuilders calls. */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SendChannel<T> {
    Object send(T element, Continuation<? super Unit> continuation);
}
