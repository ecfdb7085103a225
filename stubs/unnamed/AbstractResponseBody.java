/* STAND-IN for OkHttp's ResponseBody (not served under this name): the members unnamed.HeaderedResponseBody overrides. */
package unnamed;

public abstract class AbstractResponseBody {
    /** Number of bytes of the body, or -1 when unknown. */
    public abstract long contentLength();

    /** The media type of the body, or null when unknown. */
    public abstract ContentType contentType();

    public abstract BodySource source();
}
