/*
 * Builds a new Component on each get() call. At that moment it reads the two component sources,
 * the storage and the preferences from their providers. The name provider itself is handed to
 * Component without being read.
 */
package unnamed;

public final class ComponentFactory implements InstanceFactory<Component> {
    private final SourceProvider<ComponentSource> firstProvider;
    private final SourceProvider<ComponentSource> secondProvider;
    private final SourceProvider<ExamStorage> thirdProvider;
    private final SourceProvider<ExamPreferences> fourthProvider;
    private final SourceProvider<String> nameProvider;

    public ComponentFactory(SourceProvider<ComponentSource> provider1,
                            SourceProvider<ComponentSource> provider2,
                            SourceProvider<ExamStorage> provider3,
                            SourceProvider<ExamPreferences> provider4,
                            SourceProvider<String> nameProvider) {
        this.firstProvider = provider1;
        this.secondProvider = provider2;
        this.thirdProvider = provider3;
        this.fourthProvider = provider4;
        this.nameProvider = nameProvider;
    }

    /**
     * Static creation method with the same arguments as the constructor.
     */
    public static ComponentFactory create(SourceProvider<ComponentSource> provider1,
                                          SourceProvider<ComponentSource> provider2,
                                          SourceProvider<ExamStorage> provider3,
                                          SourceProvider<ExamPreferences> provider4,
                                          SourceProvider<String> nameProvider) {
        return new ComponentFactory(provider1, provider2, provider3, provider4, nameProvider);
    }

    /**
     * Storage and preferences arrive as Object and are cast here, so an argument of any other type
     * throws ClassCastException at this point.
     */
    public static Component newInstance(ComponentSource first, ComponentSource second,
                                        Object provider3, Object provider4,
                                        SourceProvider<String> nameProvider) {
        return new Component(first, second, (ExamStorage) provider3,
                (ExamPreferences) provider4, nameProvider);
    }

    @Override
    public Component get() {
        // Each call reads all four providers again, so every call builds a separate Component;
        // whether its parts are shared depends on what the providers return.
        return newInstance(this.firstProvider.get(), this.secondProvider.get(),
                this.thirdProvider.get(), this.fourthProvider.get(), this.nameProvider);
    }
}
