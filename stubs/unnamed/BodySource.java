/* STAND-IN for OkHttp's BufferedSource (not served under this name): unnamed.HeaderedResponseBody only holds and returns it. */
package unnamed;

public interface BodySource {
}
