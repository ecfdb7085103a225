package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import rx.Observable;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;

public final class LifecycleBindings
{

    private LifecycleBindings()
    {
        throw new AssertionError("No instances");
    }

    public static final boolean supportFragmentPresent;

    /**
     * The flag is false only when Class.forName throws ClassNotFoundException.
     */
    static
    {
        boolean supportFragmentPresentTemp = false;

        try
        {
            // loads and initializes the support Fragment class
            Class.forName("androidx.fragment.app.Fragment");
            supportFragmentPresentTemp = true;
        } catch (ClassNotFoundException e)
        {
            // ignore
        }

        supportFragmentPresent = supportFragmentPresentTemp;
    }

    private static final Converter<Activity, Boolean> notFinishingActivity = new Converter<Activity, Boolean>()
    {
        @Override
        public Boolean call(final Activity activity)
        {
            return !activity.isFinishing();
        }
    };

    private static final Converter<android.app.Fragment, Boolean> nativeFragmentActive = new Converter<android.app.Fragment, Boolean>()
    {
        @Override
        public Boolean call(final android.app.Fragment fragment)
        {
            // isAdded() is checked first, so getActivity() is reached only for an added fragment.
            return fragment.isAdded() && !fragment.getActivity().isFinishing();
        }
    };

    private static final Converter<Fragment, Boolean> supportFragmentActive = new Converter<Fragment, Boolean>()
    {
        @Override
        public Boolean call(final Fragment fragment)
        {
            return fragment.isAdded() && !fragment.getActivity().isFinishing();
        }
    };

    /**
     * Observes the source on the main thread and lifts it with an operator
     * that checks the activity is not finishing.
     *
     * @param activity the activity to check against
     * @param source the source observable
     * @param <T> Emission parameter type
     * @return the lifted observable
     */
    public static <T> Observable<T> bindToActivity(Activity activity, Observable<T> source)
    {
        // Throws unless called on the main thread.
        MainThreadSubscription.verifyMainThread();

        // observeOn comes before lift, so emissions reach the lifecycle check only after
        // observeOn.
        Observable<T> completable = source.observeOn(AndroidSchedulers.mainThread());

        return completable.lift(new LifecycleOperator<>(activity, notFinishingActivity));
    }

    /**
     * Observes the source on the main thread and lifts it with an operator
     * that checks the fragment is added and its activity is not finishing.
     *
     * @param fragment a support library or native {@code Fragment}
     * @param source the source observable
     * @param <T> Emission parameter type
     * @return the lifted observable
     * @throws IllegalArgumentException if the target is no fragment
     */
    public static <T> Observable<T> bindToFragment(Object fragment, Observable<T> source)
    {
        MainThreadSubscription.verifyMainThread();

        Observable<T> completable = source.observeOn(AndroidSchedulers.mainThread());

        // The support Fragment is tried first, and only when its class was found. Native fragments
        // come next, and any other object throws.
        if (supportFragmentPresent && fragment instanceof Fragment)
        {
            final Fragment supportFragment = (Fragment) fragment;

            return completable.lift(new LifecycleOperator<>(supportFragment, supportFragmentActive));

        }
        else if (fragment instanceof android.app.Fragment)
        {
            final android.app.Fragment nativeFragment = (android.app.Fragment) fragment;

            return completable.lift(new LifecycleOperator<>(nativeFragment, nativeFragmentActive));

        }
        else
        {
            throw new IllegalArgumentException("Target fragment is neither a native nor support library Fragment");
        }
    }

}
