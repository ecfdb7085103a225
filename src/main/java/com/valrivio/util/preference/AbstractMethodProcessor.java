/*
 * Maps an annotated accessor method onto a SharedPreferences entry. load picks a fallback value
 * and then reads the stored value under the key named by the method's @PreferenceGetter. persist
 * writes or removes the key named by its @PreferenceSetter, then saves with apply or commit
 * according to mode. Subclasses supply the type-specific parts: which annotation holds an inline
 * default, how to read a default from a resource, and how to read and write the value. A key is
 * given either as a literal name or as a string resource, which is resolved through the held
 * Context.
 */
package com.valrivio.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Defaults;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Represents the common method processing logic.
 */
public abstract class AbstractMethodProcessor implements MethodProcessor {

    private final Context context;
    private final SharedPreferences preferences;
    private final Preferences.Mode mode;

    private final Method method;
    private final Class<?> targetClass;

    /**
     * This value is used in two ways: load falls back to it after the annotation and resource
     * defaults, and persist writes it to the key, or removes the key when it is null.
     */
    private final Object defaultValue;

    protected AbstractMethodProcessor(Context context, SharedPreferences preferences,
            Preferences.Mode mode, Method method, Class<?> targetClass, Object defaultValue) {
        this.context = context;
        this.preferences = preferences;
        this.mode = mode;

        this.method = method;
        this.targetClass = targetClass;

        this.defaultValue = defaultValue;
    }

    //region Implementation specific

    public abstract Class<? extends Annotation> getAnnotationType();

    public abstract Object getAnnotationDefault(Annotation annotation);

    public abstract Object getResourceDefault(Context context, int resId);

    public abstract Object readValue(SharedPreferences preferences, String name, Object defaultValue);

    public abstract void writeValue(SharedPreferences.Editor editor, String name, Object value);

    //endregion

    //region Implementation of MethodProcessor

    @Override
    public Object load() {
        Object loaded;

        // Loading default value from some place.
        if (method.isAnnotationPresent(getAnnotationType())) {
            // Fallbacks are tried in this order: the subclass's own annotation, then
            // @DefaultValueRes, then the constructor value, then Guava's Java default for the
            // return type (0, false, or null for object types).
            loaded = getAnnotationDefault(method.getAnnotation(getAnnotationType()));
        } else if (method.isAnnotationPresent(DefaultValueRes.class)) {
            loaded = getResourceDefault(context,
                    method.getAnnotation(DefaultValueRes.class).value());
        } else if (defaultValue != null) {
            loaded = defaultValue;
        } else {
            // If no default value became available, use java default value for passed returnType.
            loaded = Defaults.defaultValue(method.getReturnType());
        }

        // Trying to load user value instead of default one.
        String name = getGetterName();
        // The chosen fallback is passed to readValue, so it is what comes back when the key is
        // absent.
        loaded = readValue(preferences, name, loaded);

        return loaded;
    }

    @Override
    public void persist() {
        String name = getSetterName();

        SharedPreferences.Editor editor = preferences.edit();
        // A null value deletes the key rather than storing null.
        if (defaultValue != null) {
            writeValue(editor, name, defaultValue);
        } else {
            editor.remove(name);
        }

        // The edits reach storage only when apply or commit runs; any other mode throws, and the
        // staged edits are never saved.
        switch (mode) {
            case APPLY:
                editor.apply();
                break;
            case COMMIT:
                editor.commit();
                break;
            default:
                throw new IllegalStateException(String.format("Unknown persist method: %s.", mode));
        }

    }

    //endregion

    //region

    private String getGetterName() {
        // The method must carry @PreferenceGetter here, just as persist needs @PreferenceSetter.
        PreferenceGetter annotation = method.getAnnotation(PreferenceGetter.class);

        return getName(annotation.name(), annotation.nameResId());
    }

    private String getSetterName() {
        PreferenceSetter annotation = method.getAnnotation(PreferenceSetter.class);

        return getName(annotation.name(), annotation.nameResId());
    }

    private String getName(String name, int nameResId) {
        // Exactly one source must be set, and a resource id counts only when positive. For
        // example, name "volume" with nameResId 0 passes, while both set or both empty throws.
        if (!(!name.isEmpty() ^ nameResId > 0)) {
            throw new IllegalStateException(String.format(
                    "Annotation @PreferenceGetter for method %s of %s should specify value or nameResId attribute.",
                    method.getName(), targetClass.getSimpleName()));
        }

        if (name.isEmpty()) {
            name = context.getString(nameResId);
        }

        return name;
    }

    //endregion

}
