/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Describes a component: the type it provides, its dependencies and the factory that makes it. */
public final class ComponentBuilder<T> {

    /** Makes the component from the container's instances. */
    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    private final Class<T> type;
    private final List<Dependencies> dependencies = new ArrayList<>();
    private Factory<T> factory;

    private ComponentBuilder(Class<T> type) {
        this.type = type;
    }

    public static <T> ComponentBuilder<T> builder(Class<T> type) {
        return new ComponentBuilder<>(type);
    }

    public ComponentBuilder<T> add(Dependencies dependency) {
        dependencies.add(NullChecks.checkNotNullWithMessage(dependency, "Null dependency"));
        return this;
    }

    public ComponentBuilder<T> factory(Factory<T> factory) {
        this.factory = NullChecks.checkNotNullWithMessage(factory, "Null factory");
        return this;
    }

    /** Finishes the description; throws NullPointerException when no factory was set. */
    public ComponentBuilder<T> build() {
        NullChecks.checkNotNullWithMessage(factory, "Missing required property: factory.");
        return this;
    }
}
