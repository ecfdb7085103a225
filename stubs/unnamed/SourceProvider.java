/* STAND-IN for javax.inject.Provider as DataTransport uses it (not served under this name): the one member unnamed.ProviderFactory and unnamed.ComponentFactory call. */
package unnamed;

public interface SourceProvider<T> {
    T get();
}
