/* STAND-IN for the protobuf encoder's field annotation (not served under this name): the annotation unnamed.ItemList puts on its getters. */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as the protobuf field with the given tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProtoField {
    int tag();
}
