/*
 * Keeps an RxJava Observable alive across activity or fragment recreation by storing it in a
 * retained fragment that has no layout and is looked up by tag. Callers find or add the holder
 * with restoreOrCreate, give it a source with setObservable, then call subscribe with the current
 * activity or fragment, which binds delivery to that lifecycle. At most one subscription is held
 * at a time: each subscribe or setObservable call ends the previous one. The stored observable
 * stays until it is reset or replaced.
 */
package com.bradebex.vcesimulator.fragment;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executors;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import unnamed.LifecycleBindings;

public class ObservableHolderFragment<T> extends Fragment {

    /**
     * One cached thread pool is shared by every instance. setObservable moves emissions onto its
     * threads; the lifecycle bindings in subscribe then deliver them on the main thread.
     */
    private static final Scheduler SCHEDULER = Schedulers.from(Executors.newCachedThreadPool());

    /**
     * Already wrapped by setObservable: cached if requested, and always moved onto SCHEDULER. It
     * is null until set or after a reset, and in that state every subscribe overload throws.
     */
    private Observable<T> observable;
    /**
     * The single live subscription, replaced by each subscribe call. The reference is kept after
     * unsubscribing, so the isUnsubscribed check makes repeated unsubscribe calls harmless.
     */
    private Subscription subscription;

    public static <T> ObservableHolderFragment<T> restoreOrCreate(
            FragmentActivity activity, String tag) {

        return restoreOrCreate(activity.getSupportFragmentManager(), tag);
    }

    public static <T> ObservableHolderFragment<T> restoreOrCreate(Fragment fragment, String tag) {
        return restoreOrCreate(fragment.getFragmentManager(), tag);
    }

    /**
     * Returns the fragment already registered under tag, or adds a new one. The cast is unchecked,
     * so T is not verified, and a fragment of another class under the same tag fails with
     * ClassCastException. commit() runs the transaction later, so the returned reference is usable
     * at once but can be found by tag only after the transaction executes.
     */
    public static <T> ObservableHolderFragment<T> restoreOrCreate(FragmentManager manager, String tag) {
        ObservableHolderFragment<T> fragment = (ObservableHolderFragment<T>) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ObservableHolderFragment<>();
            manager.beginTransaction().add(fragment, tag).commit();
        }

        return fragment;
    }

    public ObservableHolderFragment() {
        // Retaining the instance keeps the observable and subscription fields when the host
        // activity is recreated, for example on rotation.
        setRetainInstance(true);
    }

    public void subscribe(Activity activity, Action1<T> onNext) {
        subscribe(activity, onNext, null, null);
    }

    public void subscribe(Activity activity, Action1<T> onNext, Action1<Throwable> onError) {
        subscribe(activity, onNext, onError, null);
    }

    public void subscribe(Activity activity, Observer<T> observer) {
        subscribe(activity,
                observer::onNext,
                observer::onError,
                observer::onCompleted);
    }

    /**
     * Ends any earlier subscription before binding, so moving from an old activity instance to a
     * new one leaves this holder with only one receiver.
     */
    public void subscribe(Activity activity, Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        if (observable == null) {
            throw new IllegalStateException("Observable is null.");
        }

        unsubscribe();
        subscription = subscribeAndroidObservable(LifecycleBindings.bindToActivity(activity, observable), onNext, onError, onCompleted);
    }

    public void subscribe(Fragment fragment, Action1<T> onNext) {
        subscribe(fragment, onNext, null, null);
    }

    public void subscribe(Fragment fragment, Action1<T> onNext, Action1<Throwable> onError) {
        subscribe(fragment, onNext, onError, null);
    }

    public void subscribe(Fragment fragment, Observer<T> observer) {
        subscribe(fragment, observer::onNext, observer::onError, observer::onCompleted);
    }

    public void subscribe(Fragment fragment, Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        if (observable == null) {
            throw new IllegalStateException("Observable is null.");
        }

        unsubscribe();
        // Same sequence as the activity variant, but delivery is bound to the fragment's lifecycle
        // instead.
        subscription = subscribeAndroidObservable(LifecycleBindings.bindToFragment(fragment, observable), onNext, onError, onCompleted);
    }

    @SuppressWarnings("unchecked")
    private Subscription subscribeAndroidObservable(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        if (onError != null && onCompleted != null) {
            return observable.subscribe(onNext, onError, onCompleted);
        } else if (onError != null) {
            return observable.subscribe(onNext, onError);
        }

        return observable.subscribe(onNext);
    }

    public boolean hasObservable() {
        return observable != null;
    }

    /**
     * Clears only the reference; a running subscription keeps delivering until unsubscribe is
     * called.
     */
    public void resetObservable() {
        observable = null;
    }

    /**
     * Ends the current subscription first. With cached true, cache() replays earlier emissions to
     * later subscribers, so resubscribing after recreation does not restart the source. With
     * false, each subscribe runs the source again.
     */
    public void setObservable(@Nullable Observable<T> observable, boolean cached) {
        unsubscribe();

        if (observable == null) {
            this.observable = null;

        } else {
            this.observable = (cached ? observable.cache() : observable)
                    .observeOn(SCHEDULER);
        }
    }

    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unsubscribes before clearing, so the holder ends with neither a receiver nor a source.
     */
    public void unsubscribeAndResetObservable() {
        unsubscribe();
        resetObservable();
    }
}
