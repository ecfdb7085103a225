/*
 * Shows one exam row with its display name, an optional title combined from the library entry's
 * exam name and number, its size and question count, and a per-row popup menu. The popup is
 * created in setupViews during initialize, before any exam is bound, and bind then keeps its exam
 * in step with the row. bind looks up the exam's library entry through a database helper that is
 * fetched once and cached per view. In selection mode the popup trigger is hidden and the checkbox
 * is shown.
 */
package com.bradebex.vcesimulator.view.item;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.CheckableViewResolver;
import com.valrivio.view.util.ViewUtils;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamPopupMenu;

public class ExamListItemView extends BaseListItemView implements Checkable, CheckableViewResolver {
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Kept separately from getContext because ExamPopupMenu is built from an Activity.
     */
    private final Activity activity;
    private DatabaseHelper databaseHelper;
    private Exam exam;
    private ExamPopupMenu popupMenu;

    private ExamListItemView(Activity context) {
        super(context);
        this.activity = context;
    }

    public static ExamListItemView build(Activity context) {
        ExamListItemView view = new ExamListItemView(context);
        view.initialize();
        return view;
    }

    /**
     * The popup width is a fraction of the screen width in pixels: 10/21 in landscape and 35/50
     * otherwise. In integer arithmetic, 1080 pixels in portrait gives 1080 * 35 / 50 = 756, and
     * 2340 pixels in landscape gives 23400 / 21 = 1114. The * 320 / 320 steps leave the value
     * unchanged.
     */
    private void setupPopupMenu() {
        int density = getContext().getResources().getDisplayMetrics().densityDpi;
        int def_width;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            def_width = (getContext().getResources().getDisplayMetrics().widthPixels * 10 / 21) * 320 / 320;
        } else {
            def_width = (getContext().getResources().getDisplayMetrics().widthPixels * 35 / 50) * 320 / 320;
        }
        this.popupMenu = new ExamPopupMenu(activity);
        // exam is still null here, because setupViews runs before the first bind.
        popupMenu.setExam(exam);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupMenu.setWidth(def_width * 320 / 320);
        popupMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

    }

    public void bind(Exam exam, boolean selectionMode, boolean isCurrentExam) {
        this.exam = exam;
        // The popup exists once initialize has run, so this keeps its exam matching the row on
        // every rebind.
        if (popupMenu != null) {
            popupMenu.setExam(exam);
        }
        // The library entry supplies the icon flag, the exam name and number, and the question
        // count used below.
        ExamLibraryEntity item = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
        String libraryItemTitle = exam.getName();

        viewHolder.getDisplayName().setText(libraryItemTitle);
        viewHolder.getDisplayName().setSelected(true);

        // Entries added by a guest get ic_exams_screen_ete_file; others get the _active variant.
        if (item.getAddedByGuest()) {
            viewHolder.getImgIcon().setImageResource(R.drawable.ic_exams_screen_ete_file);
        } else {
            viewHolder.getImgIcon().setImageResource(R.drawable.ic_exams_screen_ete_file_active);
        }

        String examNumber = item.getExamNumber();
        String examName = item.getExamName();
        // Lengths are measured on trimmed text, but the untrimmed strings are displayed. Example:
        // a blank number and the name "Networking" show just "Networking"; both filled give "name,
        // number"; both blank hide the title.
        int lengthName = examNumber.trim().length() + examName.trim().length();
        if (lengthName > 0) {
            if(examNumber.trim().length() == 0) {
                viewHolder.getDisplayTitle().setText(examName);
            }else if(examName.trim().length() == 0) {
                viewHolder.getDisplayTitle().setText(examNumber);
            }
            else {
                viewHolder.getDisplayTitle().setText(examName + ", " + examNumber);
            }
            viewHolder.getDisplayTitle().setSelected(true);
            ViewUtils.setVisible(viewHolder.getDisplayTitle(), true);
        } else {
            ViewUtils.setVisible(viewHolder.getDisplayTitle(), false);
        }


        // The size row is hidden when the size is 0 or less, though its text is still set.
        ViewUtils.setVisible(viewHolder.getExamFileSize(), exam.getSize() > 0);
        viewHolder.getExamFileSize().setText(getResources().getString(R.string.size_name) + " " + Crc32Util.formatSize(exam.getSize()));
        viewHolder.getExamFileQuestions().setText(getResources().getString(R.string.question_name) + " " + item.getRealQuestionCount());

        // The popup trigger and the checkbox are mutually exclusive: one is visible and the other
        // is gone.
        viewHolder.getPopupMenu().setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        viewHolder.getCheckbox().setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the helper on first use and reuses it for later binds of this view.
     */
    protected DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseAccess.getHelper(getContext());
        }
        return databaseHelper;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_exam_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    public boolean isChecked() {
        return viewHolder.getCheckbox().isChecked();
    }

    @Override
    public View resolveCheckableView() {
        return viewHolder.getCheckbox();
    }

    @Override
    public void setChecked(boolean checked) {
        viewHolder.getCheckbox().setChecked(checked);
    }

    @Override
    protected void setupListeners() {
        // Shows the popup under its trigger with no horizontal offset, shifted up by padding_large
        // so that it overlaps the trigger by that amount. popupMenu is already set, because
        // initialize runs setupViews before setupListeners.
        viewHolder.getPopupMenu().setOnClickListener(
                v -> popupMenu.showAsDropDown(viewHolder.getPopupMenu(), 0, (int) ((-1) * getResources().getDimension(R.dimen.padding_large))));
    }

    @Override
    protected void setupViews() {
        setupPopupMenu();
    }

    @Override
    public void toggle() {
        viewHolder.getCheckbox().toggle();
    }

    private static class ViewHolder {
        @InjectView(R.id.displayTitle)
        private TextView displayTitle;
        @InjectView(R.id.displayName)
        private TextView displayName;
        @InjectView(R.id.examFileSize)
        private TextView examFileSize;
        @InjectView(R.id.examFileQuestions)
        private TextView examFileQuestions;
        @InjectView(R.id.popupMenu)
        private View popupMenu;

        @InjectView(R.id.img_icon)
        private AppCompatImageView img_icon;

        @InjectView(R.id.checkbox)
        private CheckBox checkbox;

        public TextView getDisplayTitle() {
            return displayTitle;
        }

        public TextView getDisplayName() {
            return displayName;
        }

        public TextView getExamFileQuestions() {
            return examFileQuestions;
        }

        public TextView getExamFileSize() {
            return examFileSize;
        }

        public View getPopupMenu() {
            return popupMenu;
        }

        public CheckBox getCheckbox() {
            return checkbox;
        }

        public AppCompatImageView getImgIcon() {
            return img_icon;
        }

    }
}
