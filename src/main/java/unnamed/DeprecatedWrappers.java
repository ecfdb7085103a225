/*
 * Identity hooks for RxJava observable parts: each deprecated method returns the object it is
 * given, unchanged. The base class therefore wraps nothing, and any change in behaviour comes from
 * a subclass overriding a method.
 */
package unnamed;

import rx.Observable;

public abstract class DeprecatedWrappers {
    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapObserver(Observable.OnSubscribe<T> observer) {
        return observer;
    }

    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T> wrapOperator(Observable.Operator<? extends R, ? super T> operator) {
        return operator;
    }

    @Deprecated
    public <T> Throwable wrapThrowable(Throwable throwable) {
        return throwable;
    }

    @Deprecated
    public <T> rx.Scheduler wrapScheduler(rx.Scheduler scheduler) {
        return scheduler;
    }

    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapSubscriber(Observable<? extends T> observable, Observable.OnSubscribe<T> subscriber) {
        return subscriber;
    }
}
