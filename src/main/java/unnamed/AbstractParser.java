package unnamed;

/**
 * Base {@link MessageParser} implementation.
 */
public class AbstractParser<MessageType extends Message>
    implements MessageParser<MessageType> {

}
