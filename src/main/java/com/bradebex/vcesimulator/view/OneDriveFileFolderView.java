/*
 * Renders one row of a OneDrive file list. build() creates the row and calls initialize(), bind()
 * copies a FileNode's name, icon, size or child count and popup-menu details into the views held
 * by ViewHolder, and the click listeners report check changes. The row at position 0 is treated as
 * the parent-folder entry, so its checkbox and description are hidden. Check state lives in the
 * CheckBox. Changes made through setChecked() or a checkbox-container click are reported to the
 * OnCheckedListener with the row's stored position, and a container click is also mirrored into
 * the ListView.
 */
package com.bradebex.vcesimulator.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;

import java.net.URLDecoder;

import unnamed.Crc32Util;
import unnamed.FileNode;
import unnamed.FilePopupMenu;
import unnamed.OneDriveFileListAdapter;

/**
 * Displays one OneDrive file or folder item in a list view.
 */
public class OneDriveFileFolderView extends BaseListItemView implements Checkable {

    private static final String DIRECTORY_UP_ITEM_NAME = "..";

    private final ViewHolder viewHolder = new ViewHolder();
    private Activity mActivity;

    /**
     * Receives the checkbox state together with the stored row position whenever setChecked() runs
     * or the checkbox container is clicked.
     */
    OneDriveFileListAdapter.OnCheckedListener callbacksCheck;

    /**
     * Stays true until the first bind(), which overwrites it with the node's folder flag.
     */
    private boolean mIsFolder = true;

    /**
     * Assigned only in bind(), so it is null before the first bind; the checkbox click listener
     * checks for that.
     */
    private ListView listView;

    /**
     * Set at construction and replaced on every bind(), so callbacks always report the row the
     * view currently shows, even when a list reuses the view.
     */
    private int position;

    /**
     * The popup menu shown for a file item.
     */
    private FilePopupMenu popupMenu;

    public OneDriveFileFolderView(Context context, OneDriveFileListAdapter.OnCheckedListener callbacks, int position) {
        super(context);
        this.callbacksCheck = callbacks;
        this.position = position;
    }

    /**
     * Use this factory rather than the constructor, since it also stores the activity and runs
     * initialize().
     */
    public static OneDriveFileFolderView build(Activity activity, int position, OneDriveFileListAdapter.OnCheckedListener callbacksCheck) {
        OneDriveFileFolderView view = new OneDriveFileFolderView(activity, callbacksCheck, position);
        // Assigned before initialize() because setupPopupMenu() hands mActivity to the
        // FilePopupMenu constructor.
        view.mActivity = activity;
        view.initialize();

        return view;
    }

    /**
     * Initializes and sets up the {@link #popupMenu}.
     */
    private void setupPopupMenu() {
        int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        int popupMenuWidth;

        // The base width is a fraction of the screen width, using integer division. For example,
        // landscape at 1920 px gives 1920*10/21 = 914, and portrait at 1080 px gives 1080*38/50 =
        // 820.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupMenuWidth = ((getContext().getResources().getDisplayMetrics().widthPixels * 10 / 21) * 320) / 320;
        } else {
            popupMenuWidth = ((getContext().getResources().getDisplayMetrics().widthPixels * 38 / 50) * 320) / 320;
        }

        // Create the popupMenu.
        popupMenu = new FilePopupMenu(mActivity);

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // A share label longer than six characters gets a wider menu. With a base of 820, that is
        // 820*250/320 = 640 px, otherwise 820*190/320 = 486 px.
        if (getResources().getString(R.string.popupMenu_examListItem_share).length() > 6)
            popupMenu.setWidth((popupMenuWidth * 250) / 320);
        else
            popupMenu.setWidth((popupMenuWidth * 190) / 320);

        // Only the width is fixed; the height follows the menu's content.
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Updates UI with the information provided by a file or folder.
     *
     */
    public void bind(final FileNode vceFileModel, ListView list, int position) {

        // The list and position are kept so the click listener can update the right ListView item.
        this.listView = list;
        this.position = position;

        // Initialize the popupMenu.
        popupMenu.setDate(vceFileModel.getDate());
        popupMenu.setOwner(vceFileModel.getOwner());
        popupMenu.setFileName(vceFileModel.getName());
        popupMenu.setPath(vceFileModel.getSuffix());
        // INVISIBLE hides the parent-folder row's checkbox but keeps its space, so that row's icon
        // and name line up with the others.
        if (position == 0)
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.INVISIBLE);
        else
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.VISIBLE);

        // Show / hide the corresponding UI element.
        if (this.mIsFolder = vceFileModel.isFolder()) {
            // The enclosing condition also stores the folder flag read by getIsFolder(). Folders
            // get no popup trigger, while files do.
            ViewHolder.getPopupMenu(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getPopupMenu(viewHolder).setVisibility(View.VISIBLE);
        }

        ViewHolder.getIcon(viewHolder).setImageResource(vceFileModel.isFolder() ? R.drawable.ic_exams_screen_ete_folder_active : R.drawable.ic_exams_screen_ete_file_active);

        // A literal '+' is first escaped to %2B because URLDecoder would turn it into a space. For
        // example, "a+b%20c" becomes "a%2Bb%20c" and is shown as "a+b c". A folder at position 0
        // is shown as "..." instead.
        try {
            ViewHolder.getName(viewHolder).setText(
                    vceFileModel.isFolder() && position == 0 ? "..." :
                            URLDecoder.decode(vceFileModel.getName().replace("+", "%2B"), "UTF-8"));
        } catch (Exception exc) {
            // If decoding throws, for example on a malformed % sequence, the raw name is shown.
            ViewHolder.getName(viewHolder).setText(vceFileModel.isFolder()
                    && position == 0 ? "..." :
                    vceFileModel.getName());
        }

        // Animate the <name>.
        ViewHolder.getName(viewHolder).setSelected(true);

        // Animate the <description>.
        ViewHolder.getDescription(viewHolder).setSelected(true);

        // There are three cases. The parent row has no description. A file with a non-zero size
        // shows its formatted size. Folders and zero-size files show a child count.
        if (position == 0)
            ViewHolder.getDescription(viewHolder).setVisibility(GONE);
        else if (!vceFileModel.isFolder() && vceFileModel.getSize() != 0L) {
            ViewHolder.getDescription(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getDescription(viewHolder).setText(this.getResources().getString(R.string.size_name) + " " + Crc32Util.formatSize(vceFileModel.getSize()));
        } else {
            ViewHolder.getDescription(viewHolder).setVisibility(View.VISIBLE);
            // The node is passed to its own getChildCount() to produce the count for the format
            // string.
            String description = getContext().getString(R.string.view_categoryListItem_subExamCount, vceFileModel.getChildCount(vceFileModel));
            ViewHolder.getDescription(viewHolder).setText(description);
        }

        if (position == 0)
            ViewHolder.getCheckbox(viewHolder).setVisibility(View.INVISIBLE);
        else
            ViewHolder.getCheckbox(viewHolder).setVisibility(View.VISIBLE);
        // The checkbox state comes from the model, so a reused view does not keep the previous
        // row's check.
        ViewHolder.getCheckbox(viewHolder).setChecked(vceFileModel.isChecked());

    }

    /**
     * Reflects the most recent bind(), or true if none has happened yet.
     */
    public boolean getIsFolder() {
        return this.mIsFolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.view_file_list_item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Returns the checked state of the checkbox.
     */
    @Override
    public boolean isChecked() {
        // The CheckBox is the only store of the checked state; the view keeps no separate flag.
        return ViewHolder.getCheckbox(viewHolder).isChecked();
    }

    /**
     * Sets the view to display the "directory up" label of the list, instead of the file information.
     */
    public void setAsDirectoryUpItem(String currentPath) {
        // Unlike in bind(), GONE collapses the checkbox and popup trigger, so the row shows only
        // the icon and the path.
        ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.GONE);
        ViewHolder.getPopupMenu(viewHolder).setVisibility(View.GONE);
        ViewHolder.getIcon(viewHolder).setImageResource(R.drawable.ic_exams_screen_ete_folder_active);

        ViewHolder.getName(viewHolder).setText(currentPath);
        ViewHolder.getDescription(viewHolder).setVisibility(View.GONE);
    }

    /**
     * Sets the checked state of the checkbox.
     */
    @Override
    public void setChecked(boolean checked) {
        ViewHolder.getCheckbox(viewHolder).setChecked(checked);
        // The listener is told about every programmatic change, including one that leaves the
        // state unchanged.
        callbacksCheck.onChecked(isChecked(), position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupListeners() {
        // When the checkbox is clicked, also check the listView item.
        ViewHolder.getCheckboxContainer(viewHolder).setOnClickListener(v -> {
            // On a click, the state flips first, then the ListView's item check is synced and the
            // listener is notified. toggle() alone notifies no one.
            toggle();
            if (OneDriveFileFolderView.this.listView != null) {
                listView.setItemChecked(position, isChecked());
            }
            // The notification is sent even when no ListView has been bound yet.
            callbacksCheck.onChecked(isChecked(), position);
        });

        // Set the onClick listener for the popupMenu trigger.
        ViewHolder.getPopupMenu(viewHolder).setOnClickListener(
                v -> popupMenu.showAsDropDown(ViewHolder.getPopupMenu(viewHolder), 0,
                        (int) (getResources().getDimension(R.dimen.padding_large) * (float)(-1)))
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupViews() {
        // Initializes and sets up the {@link popupMenu}.
        setupPopupMenu();
    }

    /**
     * Changes the checked state of the checkbox.
     */
    @Override
    public void toggle() {
        // Only flips the CheckBox. Unlike setChecked(), it neither notifies callbacksCheck nor
        // touches the ListView.
        ViewHolder.getCheckbox(viewHolder).toggle();
    }

    /**
     * A holder for views.
     */
    private static class ViewHolder {

        /**
         * The checkbox.
         */
        @InjectView(R.id.checkbox)
        private CheckBox checkbox;

        /**
         * The checkbox container.
         */
        @InjectView(R.id.checkboxContainer)
        private View checkboxContainer;

        /**
         * The item's <description> label.
         */
        @InjectView(R.id.description)
        private TextView description;

        /**
         * The item's icon (file or folder).
         */
        @InjectView(R.id.icon)
        private ImageView icon;

        /**
         * The item's <name> label.
         */
        @InjectView(R.id.name)
        private TextView name;

        /**
         * The popupMenu container.
         */
        @InjectView(R.id.popupMenu)
        private View popupMenu;

        /**
         * Static accessors used throughout the outer view to reach the injected fields.
         */
        static CheckBox getCheckbox(ViewHolder viewHolder) {
            return viewHolder.checkbox;
        }

        static View getCheckboxContainer(ViewHolder viewHolder) {
            return viewHolder.checkboxContainer;
        }

        static TextView getDescription(ViewHolder viewHolder) {
            return viewHolder.description;
        }

        static ImageView getIcon(ViewHolder viewHolder) {
            return viewHolder.icon;
        }

        static TextView getName(ViewHolder viewHolder) {
            return viewHolder.name;
        }

        static View getPopupMenu(ViewHolder viewHolder) {return viewHolder.popupMenu;}
    }

}
