/* STAND-IN for RxJava 1's Observable-like source (not served under this name): only the members unnamed.BlockingSource calls. */
package unnamed;

public interface ValueStream<T> {
    /** The stream the values are read from. */
    ValueStream<? extends T> toStream();

    /** Starts sending the values to the observer; the handle cancels that. */
    Subscription subscribe(rx.Subscriber<? super T> observer);
}
