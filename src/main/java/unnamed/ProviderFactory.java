/*
 * get() pulls a RepositorySource from the delegate, passes it through SessionMapper.map and then
 * RepositoryFactory.create, so each call builds a new Repository; provideFrom performs that
 * conversion directly.
 */
package unnamed;

public final class ProviderFactory implements Provider<Repository> {
    private final SourceProvider<RepositorySource> delegate;

    public ProviderFactory(SourceProvider<RepositorySource> delegate) {
        this.delegate = delegate;
    }

    public static Repository provideFrom(RepositorySource sessionQuestionEntity) {
        return RepositoryFactory.create(SessionMapper.map(sessionQuestionEntity));
    }

    public static ProviderFactory of(SourceProvider<RepositorySource> delegate) {
        return new ProviderFactory(delegate);
    }

    @Override
    public Repository get() {
        return provideFrom(delegate.get());
    }
}
