package com.valrivio.util.preference;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface whose annotated getters and setters {@link PreferencesProxy} backs with the
 * SharedPreferences file of the given name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Preferences {

    /**
     * Name of the SharedPreferences file.
     */
    String name();

    /**
     * How setters write their value.
     */
    Mode mode() default Mode.APPLY;

    enum Mode {
        /**
         * SharedPreferences.Editor.apply(): in memory at once, on disk in the background.
         */
        APPLY,
        /**
         * SharedPreferences.Editor.commit(): the setter returns when the value is on disk.
         */
        COMMIT
    }
}
