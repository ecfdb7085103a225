package com.valrivio.util.preference;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a preference getter: the method returns the value stored under the key
 * given either as {@link #name()} or as the string resource {@link #nameResId()} (exactly one of them).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreferenceGetter {

    String name() default "";

    int nameResId() default 0;
}
