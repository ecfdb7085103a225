package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Stand-in for the Groundy library (com.telly.groundy 1.x, not served at that version): builds a
 * task run with its arguments and callback object, then queues it. The member names are the ones
 * the app's code calls: o = create, i/j/l = arg (long, Parcelable, boolean), m = callback,
 * w = queueUsing. The task runs on a background thread (see {@link f}); its callbacks are
 * delivered on the main thread.
 */
public final class Groundy {

    private final Class<? extends f> taskClass;
    private final Bundle args = new Bundle();
    private Object callback;

    private Groundy(Class<? extends f> taskClass) {
        this.taskClass = taskClass;
    }

    /** Starts a run of the given task class. */
    public static Groundy o(Class<? extends f> taskClass) {
        return new Groundy(taskClass);
    }

    /** A long argument. */
    public Groundy i(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    /** A Parcelable argument. */
    public Groundy j(String key, Parcelable value) {
        args.putParcelable(key, value);
        return this;
    }

    /** A boolean argument. */
    public Groundy l(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    /** The object whose annotated methods receive start, progress, success and failure. */
    public Groundy m(Object callback) {
        this.callback = callback;
        return this;
    }

    /** Queues the task with the given context and returns its handler. */
    public TaskHandler w(Context context) {
        f task;
        try {
            task = taskClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create task " + taskClass.getName(), e);
        }
        TaskHandler handler = new TaskHandler(task, callback);
        task.start(context.getApplicationContext(), new Bundle(args), handler);
        return handler;
    }
}
