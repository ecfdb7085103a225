/*
 * A dialog preference for text size. Its summary formats the stored integer, and its nested
 * fragment shows a TextSizePreferenceDialogView bound to the current font size. newInstance stores
 * the caller's key listener in a static field. When the view reports a key, the fragment dismisses
 * itself and forwards the event to that listener. Because the field is static, every instance
 * shares it, and the last newInstance call decides which listener receives events.
 */
package com.bradebex.vcesimulator.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.dialog.TextSizePreferenceDialogView;
import com.welritix.utilsdk.compat.AppCompatDialogPreference;

import unnamed.AnswerColorResolver;
import unnamed.PreferenceKeys;

@SuppressWarnings("NullableProblems")
public class TextSizeDialogPreference extends AppCompatDialogPreference {

    private TextSizePreferenceDialogView dialogView;
    private int defaultValue;

    /**
     * Static, so the listener outlives any one preference or fragment, and each newInstance call
     * overwrites it.
     */
    private static View.OnKeyListener mListener;
    static View.OnKeyListener getKeyListener(){
        return mListener;
    }

    public TextSizeDialogPreference(Context context) {
        super(context);
        initialize();
    }

    public TextSizeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextSizeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextSizeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // The default comes from an integer resource; getSummary falls back to it when nothing has
        // been persisted.
        defaultValue = getContext().getResources().getInteger(R.integer.preferenceDefaultValue_appearance_fontSize);
    }

    @Override
    public CharSequence getSummary() {
        // The summary resource serves as a format string. A summary of "%d" with 14 persisted
        // gives "14"; with nothing persisted it shows the resource default.
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }


    /**
     * построитель диалога
     */
    public static class TextSizePreferenceDialogFragment
            extends DialogFragment
            implements View.OnClickListener {
        private TextSizePreferenceDialogView dialogView;
        final String LOG_TAG = "myLogs";
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
        }


        @Override
        public void onClick(View v) {
            dismiss();
        }
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
            dialogView = TextSizePreferenceDialogView.build(getContext());
            int fontSize = AnswerColorResolver.getInt(getContext(), PreferenceKeys.FONT_SIZE);

            dialogView.bind(fontSize);

            // On any key the dialog is dismissed, then the shared listener is called with a null
            // view, key code 0 and a null event. Returning false leaves the event unconsumed.
            dialogView.setListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    dismiss();
                    View.OnKeyListener keyListener = TextSizeDialogPreference.getKeyListener();
                    if (keyListener != null) {
                        keyListener.onKey(null,0,null);
                    }
                    return false;
                }

            });
            // Wait until dialog is completely will come to screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms after onCreateView on the creating thread's looper. showDialog
                    // is called only when the field has been assigned.
                    if(TextSizePreferenceDialogFragment.this.getDialogView() != null) {
                        TextSizePreferenceDialogFragment.this.getDialogView().showDialog();
                    }
                }
            }, 300);
            return dialogView;
        }

        TextSizePreferenceDialogView getDialogView() {
            return dialogView;
        }
    }

    /**
     * The key argument is unused; the fragment is created without arguments, and only the listener
     * is recorded, for its onKey callback to use.
     */
    public DialogFragment newInstance(final String key, View.OnKeyListener keyListener) {
        TextSizePreferenceDialogFragment fragment = new TextSizePreferenceDialogFragment();
        mListener = keyListener;
        return fragment;
    }
}
