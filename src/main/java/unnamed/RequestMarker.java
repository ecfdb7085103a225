package unnamed;

/**
 * Marks a request type (see AbstractTypedRequest).
 */
public interface RequestMarker {
}
