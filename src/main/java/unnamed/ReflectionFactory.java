/*
 * Holds a Loader and a target class, and passes both to each ReflectionMethod and
 * ReflectionCollection it creates. The constructor rejects a null class and findMethod rejects
 * blank names. The loader is not checked.
 */
package unnamed;

public final class ReflectionFactory<T> implements TypeAccessor<T> {
    private final Loader loader;
    private final Class<T> targetClass;

    public ReflectionFactory(Loader loader, Class<T> targetClass) {
        if (targetClass == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }
        this.loader = loader;
        this.targetClass = targetClass;
    }

    @Override
    public MethodReference findMethod(String methodName) {
        // trim() makes names made only of whitespace, such as "  ", count as empty and get
        // rejected.
        if (methodName == null || methodName.trim().length() == 0) {
            throw new IllegalArgumentException("methodName cannot be null or empty.");
        }
        return new ReflectionMethod(this.loader, methodName, this.targetClass);
    }

    @Override
    public InstanceCollection<T> createCollection() {
        return new ReflectionCollection<>(this.loader, this.targetClass);
    }
}
