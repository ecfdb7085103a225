/* STAND-IN for Guava's ToStringHelper.UnconditionalValueHolder (not served under this name): the constructor unnamed.ToStringHelper calls. */
package unnamed;

public final class ErrorCodeNode extends Node {
    ErrorCodeNode(ConstructorMarker marker) {
        super(marker);
    }
}
