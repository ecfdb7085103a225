/* STAND-IN for OkHttp's HttpHeaders helper (not served under this name): the one member unnamed.HeaderedResponseBody calls. */
package unnamed;

public final class HeaderUtils {

    private HeaderUtils() {
    }

    /** The Content-Length header's value, or -1 when it is missing or not a number. */
    public static long contentLength(ResponseHeaders headers) {
        String value = headers.get("Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
