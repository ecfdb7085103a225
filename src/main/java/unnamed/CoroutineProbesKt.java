/*
 * Coroutine probe hooks that only check that their argument is non-null: asContinuation hands back
 * the same continuation cast to the target type, and the suspend and resume probes do nothing
 * further.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineProbesKt {
    public static final <T> Continuation<T> asContinuation(final Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<T>) completion;
    }

    public static final void suspendProbe(final Continuation<?> frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
    }

    public static final void resumeProbe(final Continuation<?> frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
    }
}
