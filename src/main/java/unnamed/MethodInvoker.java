/*
 * Wraps a reflective call to a static one-argument method in a deferred Call. with() only captures
 * the class and argument; the method is looked up and run each time the returned Call is invoked,
 * so a missing method surfaces then, not at with().
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * An {@link Invoker} for the public static one-argument method of the given name.
 */
public class MethodInvoker<T, R, A> implements Invoker<T, R, A> {

    private final String methodName;

    public MethodInvoker(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public Call<R> with(Class<? extends T> type, A argument) {
        return () -> invoke(type, argument);
    }

    @SuppressWarnings("unchecked")
    private R invoke(Class<? extends T> type, A argument) {
        // getMethods lists public methods, inherited ones included, and the first match wins. A
        // null argument passes the type test for any one-parameter overload, so which one runs
        // then follows getMethods order.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName)
                    && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 1
                    && (argument == null || method.getParameterTypes()[0].isInstance(argument))) {
                try {
                    // The receiver is null because the method is static. An exception thrown
                    // inside it arrives as InvocationTargetException and is rethrown wrapped.
                    return (R) method.invoke(null, argument);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(String.format("Cannot call %s.%s.", type.getName(), methodName), e);
                }
            }
        }
        // Reached only when no public static one-parameter method of that name accepts the
        // argument.
        throw new RuntimeException(String.format("%s has no static method %s.", type.getName(), methodName));
    }
}
