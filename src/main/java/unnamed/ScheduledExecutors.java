/*
 * Enum with no constants, used only as a static holder. It creates scheduled executors with one
 * core thread, and their threads come from a shared xO factory with the prefix
 * "RxScheduledExecutorPool-". newScheduledExecutor calls pO.a() before creating the executor;
 * createScheduledExecutor does not.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

enum ScheduledExecutors {
    ;

    static final xO THREAD_FACTORY;

    public static final ScheduledExecutorService newScheduledExecutor() {
        pO.a();
        return createScheduledExecutor();
    }

    static final ScheduledExecutorService createScheduledExecutor() {
        // Each call creates a new pool with one core thread; all pools share the same thread
        // factory.
        return Executors.newScheduledThreadPool(1, getThreadFactory());
    }

    static final ThreadFactory getThreadFactory() {
        return THREAD_FACTORY;
    }

    static {
        xO factory = new xO("RxScheduledExecutorPool-");
        THREAD_FACTORY = factory;
    }

}
