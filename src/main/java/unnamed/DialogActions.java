package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.dialog.CategoryDialogView;
import com.welritix.utilsdk.database.model.CategoryEntity;

/**
 * The category name dialog. Given a category it renames it (its name filled in) and posts a
 * {@link RenameExamCategoryEvent}; given none it asks for a new category's name and posts a
 * {@link CreateExamCategoryEvent}. OK, or Enter in the name field, answers.
 */
public class DialogActions extends DialogFragment {

    /**
     * What a dialog calls when its positive action is taken.
     */
    public interface DialogCallbacks {
        void onClickedPositive();
    }

    private static final String ARG_CATEGORY_ID = "category_id";

    private CategoryEntity category;

    public static DialogActions newInstance(CategoryEntity category) {
        DialogActions dialog = new DialogActions();
        dialog.category = category;
        if (category != null) {
            Bundle arguments = new Bundle();
            arguments.putLong(ARG_CATEGORY_ID, category.getId());
            dialog.setArguments(arguments);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category is held in a field, so the instance is kept across recreation; rebuilt after
        // the process was killed, it reads the category again by the id in its arguments.
        setRetainInstance(true);
        if (category == null && getArguments() != null) {
            category = DatabaseAccess.runWithDatabase(requireContext(), helper ->
                    DatabaseResult.of(helper.getCategoryDao().getById(getArguments().getLong(ARG_CATEGORY_ID)))).get();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CategoryDialogView[] view = new CategoryDialogView[1];
        view[0] = CategoryDialogView.build(requireContext(), () -> {
            submit(view[0].getCategoryName());
            dismiss();
        });
        if (category != null && category.getName() != null) {
            view[0].setCategoryName(category.getName());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(category == null ? R.string.dialog_category_create_title : R.string.dialog_category_rename_title)
                .setView(view[0])
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> submit(view[0].getCategoryName()))
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create();
    }

    private void submit(String name) {
        if (category == null) {
            EventBus.post(new CreateExamCategoryEvent(name));
        } else {
            EventBus.post(new RenameExamCategoryEvent(category, name));
        }
    }
}
