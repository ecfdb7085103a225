/* STAND-IN for kotlinx.coroutines' Deferred (not served under this name): the one member unnamed.CallbackFuture overrides. */
package unnamed;

public interface Awaitable<T> {
    T getResult();
}
