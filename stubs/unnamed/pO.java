/* STAND-IN for RxJava 1's hook lookup under its shrunk name (the served rx.plugins.RxJavaHooks does the work): the one member unnamed.ScheduledExecutors calls. */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

import rx.functions.Func0;
import rx.plugins.RxJavaHooks;

public final class pO {

    private pO() {
    }

    /** The factory registered for generic scheduled executors, or null when none is. */
    public static Func0<? extends ScheduledExecutorService> a() {
        return RxJavaHooks.getOnGenericScheduledExecutorService();
    }
}
