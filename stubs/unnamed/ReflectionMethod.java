/* STAND-IN for the Mirror reflection DSL's method handler (not served under this name): the constructor unnamed.ReflectionFactory calls. */
package unnamed;

/**
 * Keeps the loader, the method name and the class the method is looked up in.
 */
public class ReflectionMethod implements MethodReference {
    private final Loader loader;
    private final String methodName;
    private final Class<?> targetClass;

    public ReflectionMethod(Loader loader, String methodName, Class<?> targetClass) {
        this.loader = loader;
        this.methodName = methodName;
        this.targetClass = targetClass;
    }

    public Loader getLoader() {
        return loader;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
