/*
 * Turns a ValueStream into a plain call that returns a result. get subscribes to the stream's
 * toStream form, keeps only the most recent onNext value, records any error, and passes the
 * subscription together with a one-count latch to LatchHelper.bindLatch. The latch is counted down
 * on completion or on error. After that, a recorded error goes to ErrorPropagator; otherwise the
 * last value is returned, or null if none was emitted.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Blocks the current thread until a {@link ValueStream} finishes and returns its last value.
 */
public final class BlockingSource<T> {
    private final ValueStream<? extends T> source;

    private BlockingSource(ValueStream<? extends T> source) {
        this.source = source;
    }

    public static <T> BlockingSource<T> from(ValueStream<? extends T> source) {
        return new BlockingSource<T>(source);
    }

    public T get() {
        return awaitValue(source.toStream());
    }

    private T awaitValue(ValueStream<? extends T> stream) {
        // Atomic references let the subscriber callbacks, which may run on another thread, hand
        // their results to the calling thread; every onNext overwrites the last one.
        final AtomicReference<T> valueRef = new AtomicReference<T>();
        final AtomicReference<Throwable> throwableRef = new AtomicReference<Throwable>();
        final CountDownLatch latch = new CountDownLatch(1);

        LatchHelper.bindLatch(latch, stream.subscribe(new rx.Subscriber<T>() {
            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                throwableRef.set(e);
                latch.countDown();
            }

            @Override
            public void onNext(T t) {
                valueRef.set(t);
            }
        }));

        // The error is checked before the value is returned, so a stream that emits and then fails
        // has its value dropped.
        if (throwableRef.get() != null) {
            ErrorPropagator.propagate(throwableRef.get());
        }

        return valueRef.get();
    }

    static final Object lockFirst = new Object();
    static final Object lockSecond = new Object();
    static final Object lockThird = new Object();
}
