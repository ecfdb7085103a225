/* STAND-IN for the Mirror reflection DSL's collection handler (not served under this name): the constructor unnamed.ReflectionFactory calls. */
package unnamed;

/**
 * Keeps the loader and the class it is for.
 */
public class ReflectionCollection<T> implements InstanceCollection<T> {
    private final Loader loader;
    private final Class<T> targetClass;

    public ReflectionCollection(Loader loader, Class<T> targetClass) {
        this.loader = loader;
        this.targetClass = targetClass;
    }

    public Loader getLoader() {
        return loader;
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }
}
