package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Passes notifications on only while the bound object (an activity or a fragment) passes the
 * check. The first notification that arrives after the check fails is dropped, the binding is
 * released and the subscription ends, so nothing reaches a finished screen.
 *
 * @param <T> emission type
 * @param <R> type of the bound object
 */
public final class LifecycleOperator<T, R> implements Observable.Operator<T, T> {

    private R boundRef;
    private final Converter<R, Boolean> predicate;

    public LifecycleOperator(R bound, Converter<R, Boolean> predicate) {
        this.boundRef = bound;
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        return new Subscriber<T>(child) {

            @Override
            public void onCompleted() {
                if (shouldForward()) {
                    child.onCompleted();
                } else {
                    releaseBinding();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (shouldForward()) {
                    child.onError(e);
                } else {
                    releaseBinding();
                }
            }

            @Override
            public void onNext(T t) {
                if (shouldForward()) {
                    child.onNext(t);
                } else {
                    releaseBinding();
                }
            }

            private boolean shouldForward() {
                return boundRef != null && predicate.call(boundRef);
            }

            private void releaseBinding() {
                boundRef = null;
                unsubscribe();
            }
        };
    }
}
