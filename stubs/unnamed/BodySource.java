/* STAND-IN for OkHttp's BufferedSource (not served): unnamed.HeaderedResponseBody only holds and returns it. */
package unnamed;

public interface BodySource {
}
