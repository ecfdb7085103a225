/* STAND-IN for protobuf's Parser (not served under this name): unnamed.AbstractParser only implements it. */
package unnamed;

public interface MessageParser<M> {
}
