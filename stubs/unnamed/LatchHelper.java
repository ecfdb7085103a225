/* STAND-IN for RxJava 1's BlockingUtils (not served under this name): the one member unnamed.BlockingSource calls. */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class LatchHelper {

    private LatchHelper() {
    }

    /**
     * Waits until the latch opens. If the wait is interrupted, cancels the subscription and throws
     * IllegalStateException.
     */
    public static void bindLatch(CountDownLatch latch, Subscription subscription) {
        if (latch.getCount() == 0) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            subscription.cancel();
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting for the stream to finish", e);
        }
    }
}
