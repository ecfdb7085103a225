/* STAND-IN for protobuf's message type (not served under this name): unnamed.AbstractParser only names it. */
package unnamed;

public interface Message {
}
