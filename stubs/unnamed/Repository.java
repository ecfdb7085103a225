/* STAND-IN for a DataTransport internal (not served under this name): unnamed.ProviderFactory provides it. */
package unnamed;

/**
 * Keeps the source it was made from.
 */
public final class Repository {
    private final RepositorySource source;

    public Repository(RepositorySource source) {
        this.source = source;
    }

    public RepositorySource getSource() {
        return source;
    }
}
