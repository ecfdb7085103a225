/* STAND-IN for Dagger's Factory/Provider as DataTransport uses it (not served under this name): the one member unnamed.ProviderFactory implements. */
package unnamed;

public interface Provider<T> {
    T get();
}
