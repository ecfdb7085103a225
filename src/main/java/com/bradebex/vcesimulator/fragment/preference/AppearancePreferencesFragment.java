/*
 * Builds the appearance settings screen from an XML resource and gives the three-state answer
 * colour preference one summary per state. When the text size preference opens its dialog, the
 * fragment passes in a key listener. That listener rebuilds the whole screen, puts the summaries
 * back, and then hands the key event to the listener given to build, if there is one.
 */
package com.bradebex.vcesimulator.fragment.preference;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.preference.TextSizeDialogPreference;
import com.bradebex.vcesimulator.preference.ThreeStatePreference;

import unnamed.PreferenceKeys;

public class AppearancePreferencesFragment extends BasePreferencesFragment {

    /**
     * Static, so it holds the listener from the latest build call and is shared by every instance;
     * a later build call replaces it for all of them.
     */
    private static View.OnKeyListener mListener;

    public static AppearancePreferencesFragment build(View.OnKeyListener listener) {
        mListener = listener;
        return new AppearancePreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceStateActivity, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceStateActivity) {
        super.onCreate(savedInstanceStateActivity);
        // Must run after super.onCreate, because the preferences only exist once the base class
        // has added the resource; before that findPreference returns null and the summaries are
        // skipped.
        setAnswerColorSummaries();
    }

    /**
     * Gives the answer colour preference a summary for each of its states.
     */
    private void setAnswerColorSummaries() {
        ThreeStatePreference answerColor = findPreference(PreferenceKeys.IS_CORRECT_ANSWER_BG_GREEN.getKey());
        if (answerColor != null) {
            answerColor.setSummaryGreen(getString(R.string.preferenceSummary_appearance_answerColor_0));
            answerColor.setSummaryYellow(getString(R.string.preferenceSummary_appearance_answerColor_1));
            answerColor.setSummaryBlue(getString(R.string.preferenceSummary_appearance_answerColor_2));
        }
    }

    @Override
    protected int getPreferencesResourceId() {
        return R.xml.appearance_preferences;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof TextSizeDialogPreference) {
            // The key listener removes every preference and reloads the resource, so the screen is
            // rebuilt from the XML. It then sets the summaries again, because reloading creates
            // new preference objects that lack them.
            final DialogFragment textSizeDialog = ((TextSizeDialogPreference) preference).newInstance(preference.getKey(), new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    getPreferenceScreen().removeAll();
                    addPreferencesFromResource(R.xml.appearance_preferences);
                    setAnswerColorSummaries();
                    if (mListener != null) {
                        return mListener.onKey(v, keyCode, event);
                    }
                    // With no listener from build, false reports the key event as not consumed.
                    return false;
                }
            });
            textSizeDialog.setTargetFragment(this, 0);
            textSizeDialog.show(getFragmentManager(), null);
        } else {
            // Every other preference type gets the default dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
