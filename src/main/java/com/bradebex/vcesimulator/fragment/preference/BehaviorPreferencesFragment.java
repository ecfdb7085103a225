/*
 * Settings screen built from the behavior_preferences resource, which the base class loads in
 * onCreate; onCreatePreferences is therefore empty and build just returns a new instance.
 */
package com.bradebex.vcesimulator.fragment.preference;

import android.os.Bundle;

import com.bradebex.vcesimulator.R;

public class BehaviorPreferencesFragment extends BasePreferencesFragment {

    public static BehaviorPreferencesFragment build() {
        return new BehaviorPreferencesFragment();
    }

    @Override
    protected int getPreferencesResourceId() {
        return R.xml.behavior_preferences;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }
}
