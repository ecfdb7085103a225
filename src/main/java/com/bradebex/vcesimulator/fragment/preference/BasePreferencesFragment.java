/*
 * Base for settings screens that load one XML resource in onCreate: a subclass returns its
 * resource id, and an id of zero or less loads nothing, leaving the screen empty.
 */
package com.bradebex.vcesimulator.fragment.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferencesFragment extends PreferenceFragmentCompat {
	@Override
	public void onCreate(Bundle savedInstanceStateActivity) {
		super.onCreate(savedInstanceStateActivity);
		int resourcedId = getPreferencesResourceId();
		if (resourcedId > 0) {
			addPreferencesFromResource(resourcedId);
		}
	}

	protected abstract int getPreferencesResourceId();
}
