/* STAND-IN for Dagger's Preconditions as DataTransport's factories use it (not served under this name): only the members unnamed.ProviderFactory and unnamed.SingletonProvider call. */
package unnamed;

public final class RepositoryFactory {
    private static final String NULL_PROVIDED = "a provides method returned null";

    private RepositoryFactory() {
    }

    /** Returns the repository a provides method made; null is refused. */
    public static Repository create(Repository repository) {
        if (repository == null) {
            throw new NullPointerException(NULL_PROVIDED);
        }
        return repository;
    }

    /** Returns the session a provides method made; null is refused. */
    public static ExamSession provideExamSession(ExamSession session) {
        if (session == null) {
            throw new NullPointerException(NULL_PROVIDED);
        }
        return session;
    }
}
