package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for one of Groundy's callback annotations (see com.telly.groundy.Groundy): marks the
 * callback method that receives the named task's Start event on the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StartCallback {
    Class<?> value();
}
