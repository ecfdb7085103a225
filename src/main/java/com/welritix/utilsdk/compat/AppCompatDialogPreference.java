package com.welritix.utilsdk.compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Base of the app's dialog preferences: an AndroidX DialogPreference, whose dialog the settings
 * fragment opens itself (see AppearancePreferencesFragment.onDisplayPreferenceDialog).
 */
public abstract class AppCompatDialogPreference extends DialogPreference {

    public AppCompatDialogPreference(Context context) {
        super(context);
    }

    public AppCompatDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppCompatDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
