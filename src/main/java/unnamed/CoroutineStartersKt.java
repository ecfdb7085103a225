/*
 * Starts a two-argument action with a receiver value. After checking that the action and
 * completion are non-null, it builds a continuation from the action, argument and completion,
 * passes it through CoroutineSupport.intercepted, and resumes it once with Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CoroutineStartersKt {
    // Creates the coroutine and starts it by resuming it with a unit result.
    public static final <R, T> void startCoroutine(Function2<? super R, ? super CoroutineContinuation<? super T>, ?> typedAction, R r, CoroutineContinuation<? super T> continuation) {
        Checks.checkNotNullParameter(typedAction, "<this>");
        Checks.checkNotNullParameter(continuation, "completion");
        CoroutineContinuation interceptedContinuation = CoroutineSupport.intercepted(CoroutineSupport.createUnintercepted(typedAction, r, continuation));
        ResultBox.Companion companion = ResultBox.Companion;
        interceptedContinuation.resumeWith(ResultBox.success(kotlin.Unit.INSTANCE));
    }
}
