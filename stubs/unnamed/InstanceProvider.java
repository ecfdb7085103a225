/* STAND-IN for Dagger's Factory as DataTransport uses it (not served under this name): the one member unnamed.SingletonProvider implements. */
package unnamed;

public interface InstanceProvider<T> {
    T get();
}
