package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Groundy's task base class (see {@link Groundy}). A subclass does its work in g()
 * and returns L() (succeeded) or h() (failed) with its values; A() runs first, on the same
 * background thread. j() gives the arguments, k/r a boolean/long argument, m() the application
 * context, M(progress, extras) reports progress to the callback.
 */
public abstract class f {

    private Context context;
    private Bundle args;
    private TaskHandler handler;

    void start(Context context, Bundle args, TaskHandler handler) {
        this.context = context;
        this.args = args;
        this.handler = handler;
        Thread thread = new Thread(this::run, "groundy-" + getClass().getSimpleName());
        thread.start();
    }

    private void run() {
        handler.deliver(TaskHandler.START, null);
        l result;
        try {
            A();
            result = g();
        } catch (RuntimeException e) {
            result = h();
        }
        if (result == null) {
            result = h();
        }
        handler.deliver(result.success ? TaskHandler.SUCCESS : TaskHandler.FAILURE, result.data);
    }

    /** Called on the task thread before g(). */
    protected void A() {
    }

    /** The task's work; runs on a background thread. */
    protected abstract l g();

    /** A successful result, to be filled with values. */
    protected l L() {
        return new l(true);
    }

    /** A failed result, to be filled with values. */
    protected l h() {
        return new l(false);
    }

    protected Bundle j() {
        return args;
    }

    protected boolean k(String key) {
        return args.getBoolean(key, false);
    }

    protected long r(String key) {
        return args.getLong(key);
    }

    protected Context m() {
        return context;
    }

    /** Reports progress; the extras are handed to the progress callback by key. */
    protected void M(int progress, Bundle extras) {
        Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        handler.deliver(TaskHandler.PROGRESS, data);
    }

    boolean isCancelled() {
        return handler.isCancelled();
    }
}
