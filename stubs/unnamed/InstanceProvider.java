/* STAND-IN for Dagger's Factory as DataTransport uses it (not served): the one member unnamed.SingletonProvider implements. */
package unnamed;

public interface InstanceProvider<T> {
    T get();
}
