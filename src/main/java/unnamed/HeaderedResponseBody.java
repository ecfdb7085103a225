/*
 * Response body that takes its length and content type from a set of response headers and returns
 * the body source given at construction. The headers are read again on each call, not cached.
 */
package unnamed;

public final class HeaderedResponseBody extends AbstractResponseBody {

    private final ResponseHeaders response;
    private final BodySource source;

    public HeaderedResponseBody(ResponseHeaders response, BodySource source) {
        this.response = response;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return HeaderUtils.contentLength(response);
    }

    @Override
    public ContentType contentType() {
        // A missing Content-Type header gives a null type instead of a parse attempt.
        String contentType = response.get("Content-Type");
        return contentType != null ? ContentType.parse(contentType) : null;
    }

    @Override
    public BodySource source() {
        return source;
    }
}
