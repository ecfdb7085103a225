/* STAND-IN for Kotlin's CoroutineContext (not served under this name): only the members unnamed.CoroutineExceptions, unnamed.RemoteHolder and unnamed.CallbackFuture use. */
package unnamed;

/**
 * A set of elements, each found by its key.
 */
public interface TaskOwner {
    /** Returns the element stored under key, or null when there is none. */
    <E> E get(Key<E> key);

    /** Key of an element of type E. */
    interface Key<E> {
    }
}
