/* STAND-IN for AndroidX core's Consumer (not served under this name): the one member unnamed.TypefaceLoader implements and calls. */
package unnamed;

public interface Receiver<T> {
    void receive(T value);
}
