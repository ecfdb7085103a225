/* STAND-IN for RxJava 1's Subscriber (not served under this name): the members unnamed.BlockingSource implements. */
package unnamed;

public interface ValueObserver<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
