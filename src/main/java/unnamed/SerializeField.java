package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates whether this {@code Field} should be serialized and deserialized,
 * with an option to exclude this {@code Field} from being serialized
 * and an option to exclude this {@code Field} from being deserialized.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SerializeField {

    /**
     * @return whether the field should be serialized or not; true by default
     */
    boolean serialize() default true;

    /**
     * @return whether the field should be deserialized or not; true by default
     */
    boolean deserialize() default true;
}
