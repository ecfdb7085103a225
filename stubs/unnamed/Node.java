/* STAND-IN for Guava's ToStringHelper.ValueHolder (not served under this name): only the members unnamed.ToStringHelper uses. */
package unnamed;

/**
 * One name and value of a ToStringHelper's list.
 */
public class Node {
    String name;
    Object value;
    Node next;

    Node(ConstructorMarker marker) {
    }
}
