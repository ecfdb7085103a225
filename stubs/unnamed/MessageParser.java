/* STAND-IN for protobuf's Parser (not served): unnamed.AbstractParser only implements it. */
package unnamed;

public interface MessageParser<M> {
}
