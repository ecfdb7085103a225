/*
 * Applies a continuation, obtained through mo0.d, to the value read from a task, then ties the
 * outcome to a completion source. A thrown failure, a cancellation or a null result is reported
 * straight to the source. Otherwise the source is attached as a listener on the task the
 * continuation returned.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {
    final mo0 taskCompletionSource;
    final KW task;

    ContinuationRunnable(mo0 taskCompletionSource, KW task) {
        this.taskCompletionSource = taskCompletionSource;
        this.task = task;
    }

    @Override
    public final void run() {
        KW then;
        try {
            then = mo0.d(this.taskCompletionSource).a(this.task.j());
        } catch (RuntimeExecutionException e) {
            // Reading the task value wraps its failure in RuntimeExecutionException. The cause is
            // passed on when it is an Exception; otherwise the wrapper itself is passed, since c
            // takes an Exception.
            if (e.getCause() instanceof Exception) {
                this.taskCompletionSource.c((Exception) e.getCause());
            } else {
                this.taskCompletionSource.c(e);
            }
            return;
        } catch (CancellationException unused) {
            // Cancellation is reported through a(), not as a failure through c.
            this.taskCompletionSource.a();
            return;
        } catch (Exception e2) {
            this.taskCompletionSource.c(e2);
            return;
        }
        // A null continuation result fails the source at once, because there is no task to chain
        // onto.
        if (then == null) {
            this.taskCompletionSource.c(new NullPointerException("Continuation returned null"));
            return;
        }
        // The completion source is registered three times on the returned task, through f, e and
        // a, each with RW.b.
        then.f(RW.b, this.taskCompletionSource);
        then.e(RW.b, this.taskCompletionSource);
        then.a(RW.b, this.taskCompletionSource);
    }
}
