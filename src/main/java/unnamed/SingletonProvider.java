/*
 * Nothing is cached: each provide or get call goes to RepositoryFactory with a fresh
 * SessionDependencyFactory.provide() result. Only the provider object itself is shared.
 */
package unnamed;

/**
 * Provider of {@link ExamSession} instances; getInstance() returns the shared provider.
 */
public final class SingletonProvider implements InstanceProvider<ExamSession> {
    public static SingletonProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static ExamSession provide() {
        return RepositoryFactory.provideExamSession(SessionDependencyFactory.provide());
    }

    @Override
    public ExamSession get() {
        return provide();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once, with the JVM's class initialization guarding concurrent first calls.
     */
    private static final class SingletonHolder {
        private static final SingletonProvider INSTANCE = new SingletonProvider();
    }
}
