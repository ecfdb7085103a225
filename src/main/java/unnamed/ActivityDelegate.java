/*
 * Base for objects that receive an activity's lifecycle and result callbacks; every callback here
 * is an empty hook for subclasses to override. The LifecycleHost it holds is picked by resolveHost
 * from the kind of activity, and getActivity reads the activity back from that host.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Wraps the corresponding activity methods in a unified way.
 */
public class ActivityDelegate
{
    protected final LifecycleHost host;

    protected ActivityDelegate(LifecycleHost host)
    {
        this.host = host;
    }

    /**
     * Tests the support variant first; an activity that matches neither kind is rejected with
     * IllegalArgumentException.
     */
    protected static LifecycleHost resolveHost(final ActivityHolder activityHolder)
    {
        if (activityHolder.isSupportActivity())
        {
            return FragmentHostFactory.create(activityHolder.getSupportActivity());
        }
        else if (activityHolder.isActivity())
        {
            return ActivityHostFactory.create(activityHolder.getActivity());
        }
        else
        {
            throw new IllegalArgumentException("Can't get fragment for unexpected activity.");
        }
    }

    /**
     * Wraps the activity in an ActivityHolder and returns only the resolved host; no delegate is
     * created here.
     */
    public static LifecycleHost forActivity(Activity activity)
    {
        return resolveHost(new ActivityHolder(activity));
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args)
    {
        // no-op
    }

    /**
     * Returns the owner activity of this delegate.
     * @return activity
     */
    public Activity getActivity()
    {
        Activity activity = host.getHostActivity();
        Checks.checkNotNull(activity);
        return activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
    }

    public void onStart()
    {
    }

    public void onResume()
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }
}
