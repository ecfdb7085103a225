/*
 * Abstract request type that combines BaseRequest with the RequestMarker interface and adds no
 * members.
 */
package unnamed;

public abstract class AbstractTypedRequest extends BaseRequest implements RequestMarker
{
}
