package com.valrivio.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Creates implementations of {@link Preferences}-annotated interfaces: each
 * {@link PreferenceGetter} method reads and each {@link PreferenceSetter} method writes the
 * SharedPreferences file the interface names.
 */
public final class PreferencesProxy implements InvocationHandler {

    private final Context context;
    private final SharedPreferences preferences;
    private final Preferences.Mode mode;
    private final Class<?> targetClass;

    private PreferencesProxy(Context context, Class<?> targetClass) {
        Preferences annotation = targetClass.getAnnotation(Preferences.class);
        if (annotation == null) {
            throw new IllegalArgumentException(String.format(
                    "Interface %s must be annotated with @Preferences.", targetClass.getSimpleName()));
        }

        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(annotation.name(), Context.MODE_PRIVATE);
        this.mode = annotation.mode();
        this.targetClass = targetClass;
    }

    public static <T> T create(Context context, Class<T> preferencesClass) {
        if (!preferencesClass.isInterface()) {
            throw new IllegalArgumentException(String.format(
                    "%s must be an interface.", preferencesClass.getSimpleName()));
        }
        return preferencesClass.cast(Proxy.newProxyInstance(preferencesClass.getClassLoader(),
                new Class<?>[]{preferencesClass}, new PreferencesProxy(context, preferencesClass)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return targetClass.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                default:
                    return method.invoke(this, args);
            }
        }

        if (method.isAnnotationPresent(PreferenceGetter.class)) {
            return createProcessor(method, method.getReturnType(), null).load();
        }

        if (method.isAnnotationPresent(PreferenceSetter.class)) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != 1) {
                throw new IllegalStateException(String.format(
                        "Setter %s of %s must take exactly one argument.",
                        method.getName(), targetClass.getSimpleName()));
            }
            createProcessor(method, parameterTypes[0], args[0]).persist();
            return null;
        }

        throw new UnsupportedOperationException(String.format(
                "Method %s of %s is neither @PreferenceGetter nor @PreferenceSetter.",
                method.getName(), targetClass.getSimpleName()));
    }

    private MethodProcessor createProcessor(Method method, Class<?> valueType, Object value) {
        if (valueType == boolean.class || valueType == Boolean.class) {
            return new BooleanMethodProcessor(context, preferences, mode, method, targetClass, value);
        }
        if (valueType == String.class) {
            return new StringMethodProcessor(context, preferences, mode, method, targetClass, value);
        }
        throw new IllegalStateException(String.format(
                "Unsupported preference type %s in method %s of %s.",
                valueType.getSimpleName(), method.getName(), targetClass.getSimpleName()));
    }
}
