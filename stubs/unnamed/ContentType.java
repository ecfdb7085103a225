/* STAND-IN for OkHttp's MediaType (not served under this name): the one member unnamed.HeaderedResponseBody calls. */
package unnamed;

/**
 * A media type such as "text/plain; charset=utf-8", kept as its text.
 */
public final class ContentType {
    private final String text;

    private ContentType(String text) {
        this.text = text;
    }

    /** The content type the header value names. */
    public static ContentType parse(String text) {
        return new ContentType(text.trim());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentType && ((ContentType) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
