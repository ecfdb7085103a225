package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Fragment that hosts a given {@link android.app.Dialog}.
 */
public class DialogWrapperFragment extends DialogFragment {

    private Dialog dialog;
    private Dialog defaultDialog;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Return a new instance that will display the given {@link android.app.Dialog}.
     *
     * @param dialog A {@link Dialog} object that will be wrapped by a {@link DialogWrapperFragment} instance. Cannot be null.
     */
    public static DialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogWrapperFragment fragment = new DialogWrapperFragment();
        Dialog finalDialog = NullChecks.checkNotNullWithMessage(dialog, "Cannot display null dialog");
        // Cleared so the dialog carries no listeners of its own; cancellation reaches
        // cancelListener through the fragment's onCancel.
        finalDialog.setOnCancelListener(null);
        finalDialog.setOnDismissListener(null);
        fragment.dialog = finalDialog;
        // A null listener leaves the field null, and onCancel then does nothing.
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog lives only in a field, so a fragment recreated by the framework has none; it
        // then stops showing as a dialog and returns a placeholder.
        if (dialog == null) {
            setShowsDialog(false);
            // The placeholder is built once per fragment instance and reused on later calls.
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(NullChecks.checkNotNull(getActivity())).create();
            }
            return defaultDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
