/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A result computed on a background thread; the callback gets it on the main thread. Any
 * exception thrown by the work becomes a failed result made by the given failure factory.
 */
public final class PendingResult<R extends Result> {

    public interface FailureFactory<R extends Result> {
        R create(Status status);
    }

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gms-standin");
        t.setDaemon(true);
        return t;
    });

    private final CountDownLatch done = new CountDownLatch(1);
    private final Handler main = new Handler(Looper.getMainLooper());
    private R result;
    private ResultCallback<? super R> callback;

    public PendingResult(final Callable<R> work, final FailureFactory<R> failure) {
        WORKER.execute(() -> {
            R r;
            try {
                r = work.call();
            } catch (Exception e) {
                r = failure.create(new Status(Status.INTERNAL_ERROR, String.valueOf(e.getMessage())));
            }
            deliver(r);
        });
    }

    private void deliver(R r) {
        ResultCallback<? super R> cb;
        synchronized (this) {
            result = r;
            cb = callback;
        }
        done.countDown();
        if (cb != null) {
            post(cb, r);
        }
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        R r;
        synchronized (this) {
            this.callback = callback;
            r = result;
        }
        if (r != null) {
            post(callback, r);
        }
    }

    /** Blocks until the result is there (not on the main thread). */
    public R await() throws InterruptedException {
        done.await();
        return result;
    }

    private void post(final ResultCallback<? super R> cb, final R r) {
        main.post(() -> cb.onResult(r));
    }
}
