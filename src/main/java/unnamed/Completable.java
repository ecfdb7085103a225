package unnamed;

import rx.functions.Action1;

/**
 * A deferred computation without a value that only signals to its subscribers.
 */
public class Completable {

    /**
     * Callback invoked with the subscriber when a Completable is subscribed to.
     */
    public interface OnSubscribe extends Action1<Subscriber> {
    }

    /**
     * Maps a downstream subscriber to an upstream subscriber.
     */
    public interface Transformer extends Converter<Subscriber, Subscriber> {
    }

    /**
     * Constructs a Completable wrapping the given onSubscribe callback, passing it
     * through the hooks first when allowHooks is set.
     */
    protected Completable(OnSubscribe onSubscribe, boolean allowHooks) {
        // When allowHooks is set, the stored callback is whatever Hooks.onCreate returns, which
        // may differ from the argument.
        this.onSubscribe = allowHooks ? Hooks.onCreate(onSubscribe) : onSubscribe;
    }

    // Subscribes but never completes
    static final Completable EMPTY = new Completable(new OnSubscribe() {

        // Both shared constants pass false, so they never go through Hooks.onCreate.
        @Override
        public void call(Subscriber s) {
            s.onSubscribe(Empty.instance());
        }

    }, false);

    // Subscribes and completes immediately
    static final Completable COMPLETED = new Completable(new OnSubscribe() {

        @Override
        public void call(Subscriber s) {
            s.onSubscribe(Empty.instance());
            // onSubscribe is delivered before onCompleted, so the subscriber holds its handle
            // before the terminal signal.
            s.onCompleted();
        }

    }, false);

    private final OnSubscribe onSubscribe;
}
