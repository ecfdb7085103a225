/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.TaskUtils and unnamed.TaskHelpers call. */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** Completes its task once; the first outcome set wins, later ones are ignored. */
public final class TaskCompleter<T> {

    /**
     * Completes one task-like state exactly once under a single lock, then runs the queued
     * continuations outside that lock. A cancellation from the token races with trySetResult and
     * trySetException, and whichever comes first wins.
     */
    private final State<T> task = new State<>();

    /** The task is cancelled when the token's source is; the token may be null. */
    public TaskCompleter(CancellationSource.Token token) {
        if (token != null) {
            token.onCanceled(task::trySetCanceled);
        }
    }

    public Event<T> getTask() {
        return task;
    }

    public boolean trySetResult(T result) {
        return task.complete(result, null, false);
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception, false);
    }

    private static final class State<T> implements Event<T> {
        private final Object lock = new Object();
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private boolean canceled;
        private T result;
        private Exception exception;

        void trySetCanceled() {
            complete(null, null, true);
        }

        boolean complete(T value, Exception error, boolean cancel) {
            List<Runnable> toRun;
            synchronized (lock) {
                if (complete) {
                    return false;
                }
                complete = true;
                result = value;
                exception = error;
                canceled = cancel;
                toRun = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable r : toRun) {
                r.run();
            }
            return true;
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && !canceled && exception == null;
            }
        }

        @Override
        public T getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (canceled) {
                    throw new CancellationException("Task is already canceled.");
                }
                if (exception != null) {
                    throw new RuntimeExecutionException(exception);
                }
                return result;
            }
        }

        @Override
        public T getValue() {
            return getResult();
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public void continueWithTask(final Executor executor, final TaskContinuation continuation) {
            // Unlike Play services' continueWithTask, which returns a new task that follows the
            // continuation's result, this returns nothing and drops the Event the continuation
            // gives back.
            final Runnable step = () -> executor.execute(() -> continuation.then(this));
            synchronized (lock) {
                if (!complete) {
                    pending.add(step);
                    return;
                }
            }
            step.run();
        }
    }
}
