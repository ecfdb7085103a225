/* STAND-IN for Guava's ToStringHelper constructor marker (not served under this name): unnamed.ToStringHelper only names it. */
package unnamed;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
