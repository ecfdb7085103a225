/* STAND-IN for protobuf's message type (not served): unnamed.AbstractParser only names it. */
package unnamed;

public interface Message {
}
