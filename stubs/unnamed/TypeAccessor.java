/* STAND-IN for the Mirror reflection DSL's accessor type (not served under this name): the members unnamed.ReflectionFactory implements. */
package unnamed;

public interface TypeAccessor<T> {
    MethodReference findMethod(String methodName);

    InstanceCollection<T> createCollection();
}
