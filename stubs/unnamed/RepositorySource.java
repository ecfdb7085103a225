/* STAND-IN for a DataTransport internal (not served under this name): unnamed.ProviderFactory only passes it on. */
package unnamed;

public interface RepositorySource {
}
