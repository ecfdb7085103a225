/* STAND-IN for a DataTransport internal (not served under this name): the constructor unnamed.ComponentFactory calls. */
package unnamed;

/**
 * Keeps the parts it is made of.
 */
public final class Component {
    private final ComponentSource first;
    private final ComponentSource second;
    private final ExamStorage storage;
    private final ExamPreferences preferences;
    private final SourceProvider<String> nameProvider;

    public Component(ComponentSource first, ComponentSource second, ExamStorage storage,
                     ExamPreferences preferences, SourceProvider<String> nameProvider) {
        this.first = first;
        this.second = second;
        this.storage = storage;
        this.preferences = preferences;
        this.nameProvider = nameProvider;
    }

    public ComponentSource getFirst() {
        return first;
    }

    public ComponentSource getSecond() {
        return second;
    }

    public ExamStorage getStorage() {
        return storage;
    }

    public ExamPreferences getPreferences() {
        return preferences;
    }

    public SourceProvider<String> getNameProvider() {
        return nameProvider;
    }
}
