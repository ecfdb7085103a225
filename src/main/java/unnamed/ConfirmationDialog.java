/*
 * Builds an alert dialog entirely from its arguments bundle, which holds the request code, the
 * button set, the optional parameters, and either resource ids or plain strings for the title and
 * text. Because nothing else holds state, the framework can rebuild the dialog from those
 * arguments. Every button and every cancellation goes through answer, and answer posts at most
 * once per instance.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;

/**
 * A question with two buttons (or one). The answer is posted on the {@link EventBus} as a
 * {@link ConfirmationResult} carrying the request code the dialog was created with and its
 * parameters, so whichever screen is registered at that moment handles it. Dismissing the dialog
 * without a button answers {@link DialogResult#CANCELED}.
 */
public class ConfirmationDialog extends DialogFragment {

    /**
     * The two factory families store different keys: newInstance puts the resource ids and
     * newInstanceWithText puts the strings.
     */
    private static final String ARG_REQUEST_CODE = "requestCode";
    private static final String ARG_BUTTON_SET = "buttonSet";
    private static final String ARG_TITLE_RES = "titleRes";
    private static final String ARG_TEXT_RES = "textRes";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";
    private static final String ARG_PARAMETERS = "parameters";

    /**
     * The answer given. YES is the positive button of every set (yes, delete, continue).
     */
    public enum DialogResult {
        /**
         * CANCEL comes from a negative button whose set maps it to CANCEL. CANCELED comes only
         * from dismissal through onCancel.
         */
        YES, NO, CANCEL, CANCELED
    }

    /**
     * The buttons shown: the positive one (if any) and the negative one with the answer it gives.
     */
    public enum ButtonSet {
        YES_NO(R.string.dialog_button_yes, R.string.dialog_button_no, DialogResult.NO),
        YES_CANCEL(R.string.dialog_button_yes, R.string.dialog_button_cancel, DialogResult.CANCEL),
        DELETE_CANCEL(R.string.dialog_button_delete, R.string.dialog_button_cancel, DialogResult.CANCEL),
        CONTINUE_FINISH(R.string.dialog_button_continue, R.string.dialog_button_finish, DialogResult.CANCEL),
        /**
         * The positive resource is 0, so onCreateDialog leaves the positive button out and shows
         * only Finish, which answers CANCEL.
         */
        FINISH(0, R.string.dialog_button_finish, DialogResult.CANCEL);

        private final int positiveTextRes;
        private final int negativeTextRes;
        private final DialogResult negativeResult;

        ButtonSet(int positiveTextRes, int negativeTextRes, DialogResult negativeResult) {
            this.positiveTextRes = positiveTextRes;
            this.negativeTextRes = negativeTextRes;
            this.negativeResult = negativeResult;
        }
    }

    /**
     * The first answer sets this flag, and any later call to answer returns at once.
     */
    private boolean answered;

    public static ConfirmationDialog newInstance(int requestCode, ButtonSet buttonSet, int titleRes, int textRes) {
        return newInstance(requestCode, buttonSet, titleRes, textRes, null);
    }

    public static ConfirmationDialog newInstance(int requestCode, ButtonSet buttonSet, int titleRes, int textRes, Bundle parameters) {
        Bundle args = createArguments(requestCode, buttonSet, parameters);
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putInt(ARG_TEXT_RES, textRes);
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static ConfirmationDialog newInstanceWithText(int requestCode, ButtonSet buttonSet, String title, String text, Bundle parameters) {
        Bundle args = createArguments(requestCode, buttonSet, parameters);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Parameters may be null and are stored as given. ConfirmationResult.getParameters then turns
     * a null into an empty result.
     */
    private static Bundle createArguments(int requestCode, ButtonSet buttonSet, Bundle parameters) {
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putSerializable(ARG_BUTTON_SET, buttonSet);
        args.putBundle(ARG_PARAMETERS, parameters);
        return args;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ButtonSet buttonSet = (ButtonSet) args.getSerializable(ARG_BUTTON_SET);
        // A non-zero title resource wins. Otherwise the title is the string from
        // newInstanceWithText, and with newInstance and titleRes 0 that string is null.
        CharSequence title = args.getInt(ARG_TITLE_RES) != 0 ? getText(args.getInt(ARG_TITLE_RES)) : args.getString(ARG_TITLE);
        // The text is chosen by whether the key exists, not by its value. So newInstance always
        // takes the resource, and newInstanceWithText always takes the string.
        CharSequence text = args.containsKey(ARG_TEXT_RES) ? getText(args.getInt(ARG_TEXT_RES)) : args.getString(ARG_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(text);
        // A null or empty title leaves the dialog without a title bar.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (buttonSet.positiveTextRes != 0) {
            builder.setPositiveButton(buttonSet.positiveTextRes, (dialog, which) -> answer(DialogResult.YES));
        }
        // Every set has a negative button, and its answer depends on the set: YES_NO gives NO,
        // while DELETE_CANCEL, for example, gives CANCEL.
        builder.setNegativeButton(buttonSet.negativeTextRes, (dialog, which) -> answer(buttonSet.negativeResult));
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or a dismissal without a button lands here and answers CANCELED.
        answer(DialogResult.CANCELED);
    }

    /**
     * Posts the answer once, whatever closes the dialog afterwards.
     */
    private void answer(DialogResult result) {
        if (answered) {
            return;
        }
        answered = true;
        Bundle args = requireArguments();
        // The request code and parameters come back from the arguments, which lets the registered
        // receiver tell which request this answers.
        EventBus.post(new ConfirmationResult(args.getInt(ARG_REQUEST_CODE), result, args.getBundle(ARG_PARAMETERS)));
    }
}
