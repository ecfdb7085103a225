/* STAND-IN for a DataTransport module method (not served under this name): the one member unnamed.ProviderFactory calls. */
package unnamed;

public final class SessionMapper {

    private SessionMapper() {
    }

    /** A repository made from the source. */
    public static Repository map(RepositorySource source) {
        return new Repository(source);
    }
}
