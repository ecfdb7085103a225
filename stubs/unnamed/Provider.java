/* STAND-IN for Dagger's Factory/Provider as DataTransport uses it (not served): the one member unnamed.ProviderFactory implements. */
package unnamed;

public interface Provider<T> {
    T get();
}
