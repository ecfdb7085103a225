/*
 * Holds an inflated restore form with email and feedback fields and gives live feedback on the
 * email's validity. A watcher on the email field switches between three states on each change:
 * neutral when empty, a confirmation icon when EmailValidator accepts the text, and a warning icon
 * with a red background otherwise. Instances come only from build, since the constructor is
 * private.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;

import unnamed.EmailValidator;

/**
 * View of restore dialog.
 */
public class RestoreDialogView extends FrameLayout {

    private final ViewHolder viewHolder = new ViewHolder();

    private RestoreDialogView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Creates new instance of {@link RestoreDialogView}.
     *
     * @param context application context.
     */
    public static RestoreDialogView build(Context context) {
        return new RestoreDialogView(context);
    }

    private void initialize() {
        inflate(getContext(), R.layout.view_restore_dialog, this);
        ViewInjector.inject(this, viewHolder);
        viewHolder.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each branch sets both icons and the background, so the state left by the
                // previous keystroke is fully replaced; clearing the field returns to the neutral
                // look rather than flagging an empty address as invalid.
                if (s.length() == 0) {
                    viewHolder.email_no.setVisibility(View.GONE);
                    viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
                    viewHolder.email_yes.setVisibility(View.GONE);
                } else {
                    // The text is read from the field through EmailValidator.text rather than
                    // taken from s, and create(...).isValid() decides which of the two remaining
                    // states applies.
                    String text = EmailValidator.text(viewHolder.email);
                    if (EmailValidator.create(text).isValid()) {
                        viewHolder.email_no.setVisibility(View.GONE);
                        viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
                        viewHolder.email_yes.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.email_no.setVisibility(View.VISIBLE);
                        viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red));
                        viewHolder.email_yes.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    public void clearFocusEmail() {
        viewHolder.email.setFocusable(true);
    }

    public void setEmail(CharSequence email) {
        viewHolder.email.setText(email);
    }

    /**
     * Returns the raw email text without trimming, while getFeedback trims its message.
     */
    public String getEmail() {
        return viewHolder.email.getText().toString();
    }

    public String getFeedback() {
        return viewHolder.feedback.getText().toString().trim();
    }

    /**
     * View holder populated by {@link ViewInjector}.
     */
    private static class ViewHolder {
        /**
         * email_no and email_yes are the warning and confirmation icons toggled by the watcher.
         */
        @InjectView(R.id.email) private EditText email;
        @InjectView(R.id.feedback) private EditText feedback;
        @InjectView(R.id.email_no) private ImageView email_no;
        @InjectView(R.id.email_yes) private ImageView email_yes;
        @InjectView(R.id.email_over) private TextView email_over;
    }
}
