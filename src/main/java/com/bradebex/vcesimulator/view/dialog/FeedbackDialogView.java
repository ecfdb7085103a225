/*
 * Holds an inflated feedback form with email and message fields, and is created only through build
 * because the constructor is private. The constructor inflates the layout and injects the holder,
 * so setEmail and the getters can reach the fields right away.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;

/**
 * View of send feedback dialog.
 */
public class FeedbackDialogView extends FrameLayout {

    private final ViewHolder viewHolder = new ViewHolder();

    private FeedbackDialogView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Creates new instance of {@link FeedbackDialogView}.
     *
     * @param context application context.
     */
    public static FeedbackDialogView build(Context context) {
        return new FeedbackDialogView(context);
    }

    private void initialize() {
        inflate(getContext(), R.layout.view_feedback_dialog, this);
        ViewInjector.inject(this, viewHolder);
    }

    public void setEmail(CharSequence email) {
        viewHolder.email.setText(email);
    }

    public String getEmail() {
        return viewHolder.email.getText().toString();
    }

    /**
     * Surrounding whitespace is trimmed, so a message of only spaces comes back empty, while
     * getEmail returns its text unchanged.
     */
    public String getFeedback() {
        return viewHolder.feedback.getText().toString().trim();
    }

    /**
     * View holder populated by {@link com.valrivio.util.viewinjector.ViewInjector}.
     */
    private static class ViewHolder {
        @InjectView(R.id.email) private EditText email;
        @InjectView(R.id.feedback) private EditText feedback;
    }

}
