/* STAND-IN for AndroidX core's font callback-with-handler (not served under this name): the one member unnamed.TypefaceLoader calls. */
package unnamed;

public interface ResultDispatcher<R> {
    void onResult(R result);
}
