/* STAND-IN for Kotlin's Intrinsics under its shrunk name (the served kotlin.jvm.internal.Intrinsics does the work): only the members unnamed.ActivityLifecycleAdapter, unnamed.StopWorkRunnable and unnamed.EqualsFunction call. */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Ou {

    private Ou() {
    }

    /** Null-safe equality: true when both are null or first.equals(second). */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
