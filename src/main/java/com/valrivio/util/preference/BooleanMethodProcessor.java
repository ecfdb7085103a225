package com.valrivio.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Processes boolean preference getters and setters.
 */
public class BooleanMethodProcessor extends AbstractMethodProcessor {

    public BooleanMethodProcessor(Context context, SharedPreferences preferences,
            Preferences.Mode mode, Method method, Class<?> targetClass, Object defaultValue) {
        super(context, preferences, mode, method, targetClass, defaultValue);
    }

    @Override
    public Class<? extends Annotation> getAnnotationType() {
        return DefaultBooleanValue.class;
    }

    @Override
    public Object getAnnotationDefault(Annotation annotation) {
        return ((DefaultBooleanValue) annotation).value();
    }

    @Override
    public Object getResourceDefault(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    @Override
    public Object readValue(SharedPreferences preferences, String name, Object defaultValue) {
        if (!preferences.contains(name)) {
            return defaultValue;
        }
        return preferences.getBoolean(name, false);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, String name, Object value) {
        editor.putBoolean(name, (Boolean) value);
    }
}
