/* STAND-IN for RxJava 1's CompletableSubscriber (not served under this name): only the members unnamed.Completable calls. */
package unnamed;

public interface Subscriber {
    /** Gets the handle the subscriber may cancel the subscription with. */
    void onSubscribe(Subscription subscription);

    void onCompleted();
}
