/* STAND-IN for Dagger's Factory as DataTransport uses it (not served under this name): the one member unnamed.ComponentFactory implements. */
package unnamed;

public interface InstanceFactory<T> {
    T get();
}
