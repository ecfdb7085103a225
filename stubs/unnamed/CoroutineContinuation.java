/* STAND-IN for Kotlin's Continuation (not served under this name): the one member unnamed.CoroutineStartersKt calls. */
package unnamed;

public interface CoroutineContinuation<T> {
    /** Resumes the computation with the result of the step it waited for. */
    void resumeWith(ResultBox<? extends T> result);
}
