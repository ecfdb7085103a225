/* STAND-IN for Kotlin's coroutine intrinsics (not served under this name): only the members unnamed.CoroutineStartersKt calls. */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * Builds a coroutine from a block and starts it on the caller's thread (there is no dispatcher).
 */
public final class CoroutineSupport {
    /** Returned by a block that has suspended; it then resumes its completion itself later. */
    public static final Object SUSPENDED = new Object();

    private CoroutineSupport() {
    }

    /**
     * A continuation that, when resumed with a success, runs the block with the receiver and hands
     * the block's result (unless it suspended) or its exception to the completion.
     */
    public static <R, T> CoroutineContinuation<Object> createUnintercepted(
            final Function2<? super R, ? super CoroutineContinuation<? super T>, ?> block,
            final R receiver,
            final CoroutineContinuation<? super T> completion) {
        return new CoroutineContinuation<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void resumeWith(ResultBox<? extends Object> result) {
                if (result.isFailure()) {
                    completion.resumeWith(ResultBox.<T>failure(result.exceptionOrNull()));
                    return;
                }
                Object outcome;
                try {
                    outcome = block.invoke(receiver, completion);
                } catch (Throwable e) {
                    completion.resumeWith(ResultBox.<T>failure(e));
                    return;
                }
                if (outcome != SUSPENDED) {
                    completion.resumeWith(ResultBox.success((T) outcome));
                }
            }
        };
    }

    /** The continuation itself: without a dispatcher it runs where it is resumed. */
    public static <T> CoroutineContinuation<T> intercepted(CoroutineContinuation<T> continuation) {
        return continuation;
    }
}
