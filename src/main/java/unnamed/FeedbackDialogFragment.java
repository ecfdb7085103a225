/*
 * Dialog fragment that collects feedback text and an optional reply address, then sends it one of
 * two ways. When an address is known, from the typed field or the stored preference, MailSender
 * sends the text plus device details while a progress dialog shows, and SendCallback reports the
 * outcome and dismisses. Otherwise an ACTION_SEND intent goes to a chosen mail app, falling back
 * to a system chooser. A static sending flag, shared by all instances, blocks repeat taps until
 * the attempt ends; onStart clears it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.MyTypefaceSpan;
import com.bradebex.vcesimulator.view.dialog.FeedbackDialogView;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import java.util.List;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Static, so one flag covers every instance; set on a tap and cleared by SendCallback, a
     * failed chooser launch, empty text, or onStart.
     */
    private static boolean sending = false;
    /**
     * Filled from the signed-in account in onCreateDialog; the send path reads the view's field,
     * not this value.
     */
    private String userEmail = "";
    private FeedbackDialogView feedbackView;

    public static FeedbackDialogFragment newInstance() {
        return new FeedbackDialogFragment();
    }


    /**
     * Called with true before MailSender starts and with false from SendCallback, so the progress
     * dialog spans the network send.
     */
    private void showProgress(boolean show) {
        if (show){
            ProgressDialogs.create(getActivity(), R.string.notification_waitWhileSending).show(getFragmentManager());
        } else {
            ProgressDialogs.dismiss(getFragmentManager());
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);

        feedbackView = FeedbackDialogView.build(getActivity());

        final AccountCredentialsHolder credentialsHolder = CredentialsProvider.get(getActivity());
        // Prefills the address field only for an authenticated account; otherwise the field starts
        // as built.
        if (credentialsHolder.isAuthenticated()) {
            userEmail = credentialsHolder.getUserEmail();
            feedbackView.setEmail(credentialsHolder.getUserEmail());
        }

        PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(getString(R.string.preferenceKey_email), "");

        String title = getActivity().getString(R.string.dialog_feedback_title);

        // Converts 16 dp to pixels for the current density; at density 2.0 this gives 32 px for
        // the buttons and 32 * 3 / 2 = 48 px for the title.
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new MyTypefaceSpan(getContext(), "bold"
                , getContext().getResources().getColor(R.color.text_default), fontSize * 3 / 2), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString buttonYesTypeface = new SpannableString(getContext().getString(R.string.dialog_button_sendFeedback));
        buttonYesTypeface.setSpan(new MyTypefaceSpan(getContext(), "bold"
                , getContext().getResources().getColor(R.color.light_blue_text), fontSize), 0, buttonYesTypeface.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString buttonNoTypeface = new SpannableString(getContext().getString(R.string.dialog_button_cancel));
        buttonNoTypeface.setSpan(new MyTypefaceSpan(getContext(), "bold"
                , getContext().getResources().getColor(R.color.light_blue_text), fontSize), 0, buttonNoTypeface.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Buttons get null listeners here; onStart puts the send listener on the positive button
        // directly, so a tap does not close the dialog by itself.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(spannableString)
                .setView(feedbackView)
                .setPositiveButton(buttonYesTypeface, null)
                .setNegativeButton(buttonNoTypeface, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's buttons exist only once it is shown, so the listener is attached here
        // rather than in onCreateDialog.
        AlertDialog d = (AlertDialog) getDialog();
        Button button = d.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new SendClickListener());
        // The external mail path dismisses without clearing the flag, so this reset is what
        // re-enables sending the next time the dialog starts.
        sending = false;
    }

    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ignores taps while an earlier send is still in progress.
            if (isSending()) {
                return;

            }
            setSending(true);

            // The address typed in the dialog; when left empty, the stored account address.
            String email = getFeedbackView(FeedbackDialogFragment.this).getEmail().trim();
            if (email.isEmpty()) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                email = preferences.getString(getString(R.string.preferenceKey_email), "");
            }

            String text = getFeedbackView(FeedbackDialogFragment.this).getFeedback();
            String appVersion = "";

            // If the lookup fails appVersion stays empty and the message is still built and sent.
            try {
                appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            final String androidOSVersion = Build.VERSION.RELEASE;
            final String manufacturer = Build.MANUFACTURER;
            final String deviceModel = Build.MODEL;
            // For example text "Hi" on Android 13, maker M, model X, version 2.1 gives "Hi
            // ___(Android: 13\nM\nX\nVersion: 2.1)".
            final String deviceInfo = "   ___(Android: " + androidOSVersion + "\n" + manufacturer + "\n" + deviceModel + "\nVersion: " + appVersion + ")";
            String message = text + deviceInfo;

            // Empty feedback sends nothing and only releases the flag; the dialog stays open.
            if (!text.isEmpty()) {
                // A known email sends directly. SendCallback later clears the flag and the
                // progress dialog.
                if (email.length() > 0){
                    // email set, send directly
                    FeedbackDialogFragment.setSendingState(FeedbackDialogFragment.this, true);

                    // The result arrives in SendCallback.onComplete, which clears the flag, hides
                    // progress and dismisses.
                    MailSender.sendFeedback(getActivity(), new SendCallback(), email, message);

                } else {
                    // Send through external email application
                    String subject = getActivity().getString(R.string.appName);

                    Intent mailIntent = new Intent(Intent.ACTION_SEND);

                    // Unlike the direct path, this body separates the text from device details
                    // with a divider and a localized note.
                    String body = text + "\n\n\n-----------------\n" + getActivity().getString(R.string.email_chooser_no_modify)
                            + "\nAndroid: " + androidOSVersion + "\n" + manufacturer + "\n" + deviceModel + "\nVersion: " + appVersion;

                    try {
                        mailIntent.setType("plain/text");

                        // Looks for an ACTION_SEND activity of the package in packageName; the
                        // first match with a non-empty class name wins.
                        List<ResolveInfo> resInfo =
                                getActivity().getPackageManager().queryIntentActivities(mailIntent, 0);

                        String className = null;
                        String packageName = "com.google.android.gm";

                        for (ResolveInfo resolveInfo : resInfo) {
                            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                                className = resolveInfo.activityInfo.name;

                                if ( (null == className) || className.isEmpty() ) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                        // With no match className is still null here; any exception from this
                        // point on, including a failed launch, switches to the chooser below.
                        mailIntent.setClassName(packageName, className);

                        mailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@feedback.example"});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        mailIntent.putExtra(Intent.EXTRA_TEXT   , body);
                        getActivity().startActivityForResult(mailIntent, 111101);

                        // Dismisses with the sending flag still set; onStart clears it when the
                        // dialog is shown again.
                        FeedbackDialogFragment.this.dismiss();

                    } catch(Exception e) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // Generic fallback through a system chooser, used when the direct launch
                        // above threw.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@feedback.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT   , body);
                        try {
                            getActivity().startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.email_chooser_title)));
                            FeedbackDialogFragment.this.dismiss();
                        } catch (android.content.ActivityNotFoundException ex) {
                            ToastUtils.show(getActivity(), getActivity().getString(R.string.email_chooser_no_chooser), Toast.LENGTH_SHORT);
                            // No app could take the intent, so the flag is released and the
                            // still-open dialog accepts another tap.
                            setSending(false);
                        }
                    }
                }
            } else {
                setSending(false);
            }
        }
    }

    static FeedbackDialogView getFeedbackView(FeedbackDialogFragment feedbackDialogFragment) {
        return feedbackDialogFragment.feedbackView;
    }

    static void setSendingState(FeedbackDialogFragment feedbackDialogFragment, boolean state) {
        feedbackDialogFragment.showProgress(state);
    }

    /**
     * Reads the class-wide flag, not per-instance state.
     */
    static boolean isSending() {
        return sending;
    }

    static void setSending(boolean sending) {
        FeedbackDialogFragment.sending = sending;
    }

    /**
     * Receives MailSender's outcome; a null error means the feedback was sent.
     */
    private class SendCallback extends MailSender.SendCallbackBase {

        @Override
        protected void onComplete(Throwable error) {
            FeedbackDialogFragment.setSending(false);
            FeedbackDialogFragment.setSendingState(FeedbackDialogFragment.this, false);

            // A success toast always shows; on failure the failure toast shows only when
            // ErrorHandler.handle returns false.
            if (error == null || !ErrorHandler.handle(getActivity(), getFragmentManager(), error)) {
                int messageId = (error == null ? R.string.notification_feedbackSent : R.string.notification_feedbackSendingFailed);
                ToastUtils.show(getActivity(), messageId, Toast.LENGTH_SHORT);
            }
            // Dismisses whether or not the send succeeded.
            FeedbackDialogFragment.this.dismiss();
        }
    }
}
