/* STAND-IN for a DataTransport internal (not served): unnamed.ProviderFactory only passes it on. */
package unnamed;

public interface RepositorySource {
}
