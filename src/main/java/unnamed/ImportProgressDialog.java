/*
 * Shows a progress dialog that cannot be cancelled and is registered under one fixed tag, so that
 * static helpers can find it again through a FragmentManager to update it or dismiss it. Four
 * progress numbers live in a serializable holder. applyProgress writes them into the holder and
 * then pushes them to the view. onCreateDialog pushes them again whenever the view is rebuilt. The
 * holder is saved to the instance-state bundle and read back from it, and the fragment is also
 * retained across configuration changes.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.dialog.ImportExamFilesProgressDialogView;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.io.Serializable;

public class ImportProgressDialog extends DialogFragment {
    /**
     * This tag is shared by show, dismissIfShowing and updateProgress, so all of them find the
     * same instance.
     */
    private static final String FRAGMENT_TAG = ImportProgressDialog.class.getName() + ".TAG";

    /**
     * Keeps the last values so a freshly built view can be refilled. onCreate replaces it with the
     * saved copy when there is one.
     */
    private ProgressState progress = new ProgressState();

    /**
     * Serializable so it can be stored in the Bundle under "current_progress".
     */
    private static class ProgressState implements Serializable {
        private int progress;
        private int total;
        private int secondary;
        private int extra;

        static int getProgress(ProgressState progressState) {
            return progressState.progress;
        }

        static int getSecondary(ProgressState progressState) {
            return progressState.secondary;
        }

        static int getTotal(ProgressState progressState) {
            return progressState.total;
        }

        static int getExtra(ProgressState progressState) {
            return progressState.extra;
        }

        static void setProgress(ProgressState progressState, int i) {
            progressState.progress = i;
        }

        static void setSecondary(ProgressState progressState, int i) {
            progressState.secondary = i;
        }

        static void setTotal(ProgressState progressState, int i) {
            progressState.total = i;
        }

        static void setExtra(ProgressState progressState, int i) {
            progressState.extra = i;
        }
    }

    private ImportExamFilesProgressDialogView progressView;

    @Override
    public void show(FragmentManager fTransaction, String str) {
        // Both inherited show overloads throw, so the dialog can only be added under FRAGMENT_TAG,
        // which the static lookups depend on.
        throw new UnsupportedOperationException("Use show(FragmentManager) method instead.");
    }

    @Override
    public int show(FragmentTransaction transaction, String str) {
        throw new UnsupportedOperationException("Use show(FragmentManager) method instead.");
    }

    public void show(FragmentManager fTransaction) {
        super.show(fTransaction, FRAGMENT_TAG);
    }

    /**
     * A null entity yields a dialog with no arguments at all.
     */
    public static ImportProgressDialog forCategory(CategoryEntity categoryEntity) {
        return newInstance(categoryEntity != null ? categoryEntity.getId() : null);
    }

    public static ImportProgressDialog newInstance(Long categoryId) {
        ImportProgressDialog dialog = new ImportProgressDialog();
        // The "category_id" argument is added only when an id is given, so getArguments stays null
        // otherwise.
        if (categoryId != null) {
            Bundle args = new Bundle();
            args.putLong("category_id", categoryId.longValue());
            dialog.setArguments(args);
        }
        return dialog;
    }

    public static void dismissIfShowing(FragmentManager fragmentManager) {
        // Does nothing when no fragment holds the tag.
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void updateProgress(FragmentManager fragmentManager, int progress, int max, int secondaryProgress, int secondaryMax) {
        // Updates are silently dropped while no dialog is attached under the tag.
        ImportProgressDialog dialog = (ImportProgressDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.applyProgress(progress, max, secondaryProgress, secondaryMax);
        }
    }

    /**
     * Parameters map in order: progress to progress, max to total, secondaryProgress to secondary,
     * secondaryMax to extra. Requires onCreateDialog to have run, because refreshView uses
     * progressView.
     */
    private void applyProgress(int i, int total, int secondary, int extra) {
        ProgressState.setProgress(progress, i);
        ProgressState.setTotal(progress, total);
        ProgressState.setSecondary(progress, secondary);
        ProgressState.setExtra(progress, extra);

        refreshView();
    }

    private void refreshView() {
        // Passes the values in the order progress, total, secondary, extra.
        progressView.setProgress(
                ProgressState.getProgress(progress),
                ProgressState.getTotal(progress),
                ProgressState.getSecondary(progress),
                ProgressState.getExtra(progress)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the instance is retained, the progress holder survives activity recreation
        // without going through the bundle.
        setRetainInstance(true);

        // After a process restore the holder comes back from the bundle key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            progress = (ProgressState) savedInstanceState.getSerializable("current_progress");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turned off on both the fragment and the AlertDialog, so neither back nor an outside
        // touch can dismiss it.
        setCancelable(false);
        progressView = ImportExamFilesProgressDialogView.build(getActivity());
        // Fills the new view right away, for example with the last values after a rotation.
        refreshView();
        return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(R.string.dialog_importExamFilesProgress_title).setView(progressView).create();
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clears the dismiss listener so that the dialog closing while
        // the view is torn down does not reach the fragment's dismiss handling.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same key that onCreate reads.
        bundle.putSerializable("current_progress", progress);
    }
}
