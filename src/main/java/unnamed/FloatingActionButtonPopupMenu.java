package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.DirectLinkExamActivity;
import com.bradebex.vcesimulator.activity.DropboxExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.OneDriveExamActivity;
import com.bradebex.vcesimulator.activity.PrivateExamKeyActivity;
import com.welritix.utilsdk.database.model.CategoryEntity;

/**
 * The menu of the library's floating button: a new category (the name dialog, inside the category
 * shown), and adding exams into the category shown from a local file, Google Drive (signing in
 * first, see MainActivity.openGoogleDrive), Dropbox, OneDrive, a direct link or a private exam key.
 * Every entry closes the menu first.
 */
public class FloatingActionButtonPopupMenu extends PopupWindow {

    private final Activity activity;
    private CategoryEntity category;
    private FragmentManager fragmentManager;

    public FloatingActionButtonPopupMenu(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_fab_menu, null));
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popup_menu_background)));
        View content = getContentView();
        content.findViewById(R.id.fabMenuCreateCategory).setOnClickListener(v -> {
            dismiss();
            DialogActions.newInstance(null).show(fragmentManager, null);
        });
        content.findViewById(R.id.fabMenuLocal).setOnClickListener(v -> {
            dismiss();
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mPauseItself = false;
            mainActivity.mLastLocal = false;
            mainActivity.setLastCategory(category);
            mainActivity.startNewFiles();
        });
        content.findViewById(R.id.fabMenuGoogleDrive).setOnClickListener(v -> {
            dismiss();
            ((MainActivity) activity).openGoogleDrive(category);
        });
        content.findViewById(R.id.fabMenuDropbox).setOnClickListener(v -> {
            dismiss();
            pauseItself();
            DropboxExamActivity.launch(activity, category);
        });
        content.findViewById(R.id.fabMenuOneDrive).setOnClickListener(v -> {
            dismiss();
            pauseItself();
            OneDriveExamActivity.launch(activity, category);
        });
        content.findViewById(R.id.fabMenuDirectLink).setOnClickListener(v -> {
            dismiss();
            pauseItself();
            DirectLinkExamActivity.launch(activity, category);
        });
        content.findViewById(R.id.fabMenuPrivateExamKey).setOnClickListener(v -> {
            dismiss();
            pauseItself();
            PrivateExamKeyActivity.launch(activity, category);
        });
    }

    /**
     * Launches from the main screen clear its mPauseItself first (see ExamsFragment).
     */
    private void pauseItself() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).mPauseItself = false;
        }
    }

    /**
     * The category new categories and imported exams go into; null is the root.
     */
    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
