/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.GetValueFunction uses. */
package unnamed;

/** A member function bound to its owner, its name and its value source. */
public final class jo0 {
    final va0 owner;
    final String name;
    final yn0 valueSource;

    public jo0(va0 owner, String name, yn0 valueSource) {
        this.owner = owner;
        this.name = name;
        this.valueSource = valueSource;
    }
}
