/* STAND-IN for OkHttp's response headers (not served under this name): the one member unnamed.HeaderedResponseBody calls. */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Header values by name; names are matched ignoring case.
 */
public final class ResponseHeaders {
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ResponseHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /** The value of the header, or null when there is none. */
    public String get(String name) {
        return headers.get(name);
    }
}
