package unnamed;

/**
 * Base class of requests (see AbstractTypedRequest).
 */
public abstract class BaseRequest {
}
