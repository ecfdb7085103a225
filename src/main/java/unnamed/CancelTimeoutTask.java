/*
 * When run, cancels the held Future if it is still running, interrupting its thread. It then logs
 * the cancellation and runs the optional timeout action. A future that is already done or
 * cancelled is left alone.
 */
package unnamed;

import java.util.concurrent.Future;

public final class CancelTimeoutTask implements Runnable {

    public final Future future;
    public final Runnable timeoutAction;

    public CancelTimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutAction = runnable;
    }

    public final void run() {
        Future future = this.future;
        if (!future.isDone() && !future.isCancelled()) {
            Runnable runnable = this.timeoutAction;
            future.cancel(true);
            BillingLogger.log("BillingClient","Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
