/*
 * Keeps every live handler in a static id-keyed registry from construction until a success or
 * failure is delivered to a non-null callback, or until c2 is called. While a handler is
 * registered, attach can rebind the callback of each uncancelled handler of a task class, and
 * CREATOR can turn a parcelled id back into the same object; after removal it gives null. Each
 * delivery is posted to the main looper and reads the callback at that moment. It then calls every
 * matching annotated method declared on the callback's class or its superclasses below Object. An
 * exception thrown by a callback is rethrown on the main thread, wrapped if it is checked.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BundleKey;
import unnamed.FailureCallback;
import unnamed.ProgressCallback;
import unnamed.StartCallback;
import unnamed.SuccessCallback;

/**
 * Stand-in for Groundy's task handler (see {@link Groundy}): the handle of a queued task. It
 * delivers the task's start, progress, success and failure on the main thread to the callback
 * object's methods annotated for that task class, passing each parameter the value stored under
 * its {@link BundleKey} (absent primitives get 0/false). T1 cancels the task; n1 and c2 drop the
 * callbacks, so nothing more is delivered. It parcels as an id within this process.
 */
public final class TaskHandler implements Parcelable {

    static final int START = 0;
    static final int PROGRESS = 1;
    static final int SUCCESS = 2;
    static final int FAILURE = 3;

    /** Told when a cancel has been handled. */
    public interface CancelListener {
        void onCancelled(int reason);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, TaskHandler> HANDLERS = new ConcurrentHashMap<>();

    private final int id;
    private final Class<?> taskClass;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Object callback;
    private volatile boolean cancelled;

    TaskHandler(f task, Object callback) {
        this.id = NEXT_ID.getAndIncrement();
        this.taskClass = task.getClass();
        this.callback = callback;
        HANDLERS.put(id, this);
    }

    /** Cancels the task: no result is delivered after this. */
    public void T1(Context context, int reason, CancelListener listener) {
        cancelled = true;
        callback = null;
        if (listener != null) {
            mainHandler.post(() -> listener.onCancelled(reason));
        }
    }

    /** Drops the callbacks. */
    public void n1() {
        callback = null;
    }

    /** Drops the callbacks and forgets this handler. */
    public void c2() {
        callback = null;
        HANDLERS.remove(id);
    }

    static void attach(Class<?> taskClass, Object callback) {
        for (TaskHandler handler : HANDLERS.values()) {
            if (handler.taskClass == taskClass && !handler.cancelled) {
                handler.callback = callback;
            }
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    void deliver(int kind, Bundle data) {
        mainHandler.post(() -> {
            Object target = callback;
            if (target == null) {
                return;
            }
            for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    if (handles(method, kind)) {
                        invoke(target, method, data);
                    }
                }
            }
            if (kind == SUCCESS || kind == FAILURE) {
                HANDLERS.remove(id);
            }
        });
    }

    private boolean handles(Method method, int kind) {
        switch (kind) {
            case START:
                StartCallback start = method.getAnnotation(StartCallback.class);
                return start != null && start.value().isAssignableFrom(taskClass);
            case PROGRESS:
                ProgressCallback progress = method.getAnnotation(ProgressCallback.class);
                return progress != null && progress.value().isAssignableFrom(taskClass);
            case SUCCESS:
                SuccessCallback success = method.getAnnotation(SuccessCallback.class);
                return success != null && success.value().isAssignableFrom(taskClass);
            default:
                FailureCallback failure = method.getAnnotation(FailureCallback.class);
                return failure != null && failure.value().isAssignableFrom(taskClass);
        }
    }

    private static void invoke(Object target, Method method, Bundle data) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String key = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BundleKey) {
                    key = ((BundleKey) annotation).value();
                }
            }
            Object value = key != null && data != null ? data.get(key) : null;
            values[i] = value != null ? value : defaultValue(types[i]);
        }
        try {
            method.setAccessible(true);
            method.invoke(target, values);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type.isPrimitive()) {
            return 0;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    public static final Creator<TaskHandler> CREATOR = new Creator<TaskHandler>() {
        @Override
        public TaskHandler createFromParcel(Parcel source) {
            return HANDLERS.get(source.readInt());
        }

        @Override
        public TaskHandler[] newArray(int size) {
            return new TaskHandler[size];
        }
    };
}
