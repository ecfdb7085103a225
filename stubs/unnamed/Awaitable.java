/* STAND-IN for kotlinx.coroutines' Deferred (not served): the one member unnamed.CallbackFuture overrides. */
package unnamed;

public interface Awaitable<T> {
    T getResult();
}
