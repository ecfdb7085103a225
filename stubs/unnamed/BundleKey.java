package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Groundy's parameter annotation (see com.telly.groundy.Groundy): the key under which
 * a task result or progress value is handed to this callback parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BundleKey {
    String value();
}
