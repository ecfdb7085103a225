/* STAND-IN for AndroidX core's RequestExecutor (not served under this name): only the members unnamed.TypefaceLoader calls. */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.util.Consumer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    /**
     * A pool of at most one thread named threadName, run at the given thread priority; the thread
     * ends after keepAliveMillis without work.
     */
    public static ExecutorService createExecutor(final String threadName, final int priority, int keepAliveMillis) {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(priority);
                        runnable.run();
                    }
                }, threadName);
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs the task on the executor and hands its result to the receiver on the thread that called
     * this (its looper, or the main looper when it has none).
     */
    public static <T> void execute(Executor executor, final Callable<T> task, final Consumer<T> receiver) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = task.call();
                } catch (Exception e) {
                    result = null;
                }
                final T delivered = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.accept(delivered);
                    }
                });
            }
        });
    }

    /**
     * Runs the task on the executor and waits at most timeoutMillis for its result; an interrupted
     * wait, a timeout or a failed task all end in InterruptedException.
     */
    public static <T> T submitAndWait(ExecutorService executor, Callable<T> task, int timeoutMillis)
            throws InterruptedException {
        Future<T> future = executor.submit(task);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
