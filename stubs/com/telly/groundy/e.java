package com.telly.groundy;

import android.content.Context;

/**
 * Stand-in for Groundy's callback attacher (see {@link Groundy}): a screen rebuilt while a task
 * runs hands its new callback objects to the running tasks of a task class with a(...).
 */
public final class e {

    private e() {
    }

    /** Attaches callbacks to every running task of taskClass; the service class is unused here. */
    public static void a(Context context, Class<?> serviceClass, Class<?> taskClass, Object... callbacks) {
        TaskHandler.attach(taskClass, callbacks.length > 0 ? callbacks[0] : null);
    }
}
