package unnamed;

/**
 * Every hook returns its argument unchanged; subclasses override only the ones they need to wrap.
 */
public abstract class DeprecatedWrappers {
    @Deprecated
    public <T> VD.a<T> wrapObserver(VD.a<T> observer) {
        return observer;
    }

    @Deprecated
    public <T, R> VD.b<? extends R, ? super T> wrapOperator(VD.b<? extends R, ? super T> operator) {
        return operator;
    }

    @Deprecated
    public <T> Throwable wrapThrowable(Throwable throwable) {
        return throwable;
    }

    @Deprecated
    public <T> yV wrapScheduler(yV scheduler) {
        return scheduler;
    }

    @Deprecated
    public <T> VD.a<T> wrapSubscriber(VD<? extends T> observable, VD.a<T> subscriber) {
        return subscriber;
    }
}
