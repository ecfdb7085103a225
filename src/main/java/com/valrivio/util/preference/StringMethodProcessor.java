package com.valrivio.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Processes String preference getters and setters.
 */
public class StringMethodProcessor extends AbstractMethodProcessor {

    public StringMethodProcessor(Context context, SharedPreferences preferences,
            Preferences.Mode mode, Method method, Class<?> targetClass, Object defaultValue) {
        super(context, preferences, mode, method, targetClass, defaultValue);
    }

    @Override
    public Class<? extends Annotation> getAnnotationType() {
        return DefaultStringValue.class;
    }

    @Override
    public Object getAnnotationDefault(Annotation annotation) {
        return ((DefaultStringValue) annotation).value();
    }

    @Override
    public Object getResourceDefault(Context context, int resId) {
        return context.getString(resId);
    }

    @Override
    public Object readValue(SharedPreferences preferences, String name, Object defaultValue) {
        return preferences.getString(name, (String) defaultValue);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, String name, Object value) {
        editor.putString(name, (String) value);
    }
}
