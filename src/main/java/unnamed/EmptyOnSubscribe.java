/*
 * Singleton RxJava source that completes each subscriber at once without emitting anything.
 * empty() hands out one shared Observable under any element type; because no item is ever emitted,
 * the type never matters.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

public enum EmptyOnSubscribe implements Observable.OnSubscribe<Object> {
    INSTANCE;

    static final Observable<Object> EMPTY_OBSERVABLE = Observable.create(INSTANCE);

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> empty() {
        return (Observable<T>) EMPTY_OBSERVABLE;
    }

    @Override
    public void call(Subscriber<? super Object> child) {
        child.onCompleted();
    }
}
