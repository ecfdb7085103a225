package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's one event bus. Objects register while they are on screen; a posted event is handed to
 * each of their {@link Subscribe} methods whose parameter type accepts it. Objects without any
 * such method may register too and then simply receive nothing. Delivery happens on the main
 * thread: a post from another thread is passed on to it.
 */
public final class EventBus {

    /**
     * An extra receiver (for example an inner class of a fragment) registered next to its owner.
     */
    public interface EventSubscriber {
    }

    private static final List<Object> subscribers = new ArrayList<>();
    private static Handler mainHandler;

    private EventBus() {
    }

    /**
     * Registering the same object twice keeps one registration.
     */
    public static void register(Object subscriber) {
        synchronized (subscribers) {
            if (indexOf(subscriber) < 0) {
                subscribers.add(subscriber);
            }
        }
    }

    /**
     * Unregistering an object that is not registered does nothing.
     */
    public static void unregister(Object subscriber) {
        synchronized (subscribers) {
            int index = indexOf(subscriber);
            if (index >= 0) {
                subscribers.remove(index);
            }
        }
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            synchronized (EventBus.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(() -> dispatch(event));
        }
    }

    private static void dispatch(Object event) {
        List<Object> snapshot;
        synchronized (subscribers) {
            snapshot = new ArrayList<>(subscribers);
        }
        for (Object subscriber : snapshot) {
            // A receiver unregistered by an earlier one during this post gets nothing more.
            synchronized (subscribers) {
                if (indexOf(subscriber) < 0) {
                    continue;
                }
            }
            // A method overridden in a subclass is called once, in its most derived form.
            Set<String> seen = new HashSet<>();
            for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class)
                            && seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))
                            && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        invoke(subscriber, method, event);
                    }
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static int indexOf(Object subscriber) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }
}
