/* STAND-IN for Dagger's Factory as DataTransport uses it (not served): the one member unnamed.ComponentFactory implements. */
package unnamed;

public interface InstanceFactory<T> {
    T get();
}
