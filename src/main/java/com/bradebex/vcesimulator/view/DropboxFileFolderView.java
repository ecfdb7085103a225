/*
 * List row for a file browser that shows a node's icon, its name, its size or child count, a
 * checkbox and, for files, a popup-menu button. build constructs the row and calls the inherited
 * initialize. The popup menu is created in setupViews, and bind calls setPath on it, so bind
 * relies on that menu already existing. Checkbox changes are reported to the CheckedListener with
 * the row position and mirrored into the ListView's checked items.
 */
package com.bradebex.vcesimulator.view;

import android.app.Activity;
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

import unnamed.Crc32Util;
import unnamed.DropboxFileAdapter;
import unnamed.FileNode;
import unnamed.PopupMenuWindow;

public class DropboxFileFolderView extends BaseListItemView implements Checkable {

    private static final String DIRECTORY_UP_ITEM_NAME = "..";

    /**
     * Starts true and is overwritten on each bind with the node's folder flag.
     */
    private boolean mIsFolder = true;
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Set in the constructor and replaced by bind. It is reported with every check change and
     * passed to ListView.setItemChecked.
     */
    private int position;
    private ListView listView;
    private String mPath;
    /**
     * Created in setupPopupMenu. bind calls setPath on it, so it must exist before any bind.
     */
    private PopupMenuWindow popupMenu;

    DropboxFileAdapter.CheckedListener callbacksCheck;

    /**
     * Factory that constructs the row and runs the inherited initialize before returning it.
     */
    public static DropboxFileFolderView build(Activity activity, int i, DropboxFileAdapter.CheckedListener checkedListener) {
        DropboxFileFolderView __ =
                new DropboxFileFolderView(activity, checkedListener, i);
        __.initialize();
        return __;
    }

    /**
     * Stores the activity used later to create the popup menu, along with the listener and the
     * initial position. build runs initialize after this constructor.
     */
    public DropboxFileFolderView(Activity activity, DropboxFileAdapter.CheckedListener checkedListener, int i) {
        super(activity);
        mActivity = activity;
        this.callbacksCheck = checkedListener;
        this.position = i;
    }

    private void setupPopupMenu() {

        int popupMenuWidth = 0;
        int density = getContext().getResources().getDisplayMetrics().densityDpi;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses 10/21 of the screen width and portrait uses 38/50; the trailing
            // *320/320 leaves the value unchanged. Example: a 1080 px portrait screen gives
            // 1080*38/50 = 820 with integer division.
            popupMenuWidth = (getContext().getResources().getDisplayMetrics().widthPixels * 10 / 21) * 320 / 320;
        } else {
            popupMenuWidth = (getContext().getResources().getDisplayMetrics().widthPixels * 38 / 50) * 320 / 320;
        }

        popupMenu = new PopupMenuWindow(mActivity);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Final width is popupMenuWidth scaled by 250/320 when the share label is longer than six
        // characters, else by 190/320. For 820 px that gives 640 or 486.
        if (getResources().getString(R.string.popupMenu_examListItem_share).length() > 6) {
            popupMenu.setWidth(250 * popupMenuWidth / 320);
        } else {
            popupMenu.setWidth(190 * popupMenuWidth / 320);
        }

        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Activity mActivity;

    /**
     * Fills the row for entity. Position 0 is treated as a directory-up row: its checkbox and
     * checkbox container are INVISIBLE (they keep their layout space), its description is GONE,
     * and a folder there is named "...".
     */
    public void bind(String catID, FileNode entity, ListView listView, int position) {
        this.listView = listView;
        this.position = position;
        mPath = entity.getPath();
        popupMenu.setPath(entity.getPath());

        if (position == 0) {
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.INVISIBLE);
        } else {
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.VISIBLE);
        }

        // The assignment inside the condition stores the folder flag for getIsFolder. Folders get
        // no popup-menu button.
        if (mIsFolder = entity.isFolder()) {
            ViewHolder.getPopupMenu(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getPopupMenu(viewHolder).setVisibility(View.VISIBLE);
        }

        ViewHolder.getIcon(viewHolder).setImageResource(entity.isFolder() ?
                R.drawable.ic_merit_item_folder_active : R.drawable.ic_exams_screen_ete_file_active);
        ViewHolder.getName(viewHolder).setText(entity.isFolder() && position == 0 ? "..." : entity.getName());
        ViewHolder.getName(viewHolder).setSelected(true);
        ViewHolder.getDescription(viewHolder).setSelected(true);

        // The description is empty for row 0, shows the size for a file with nonzero size, and
        // otherwise shows the child count, so zero-size files also show a count.
        if (position == 0) {
            ViewHolder.getDescription(viewHolder).setVisibility(View.GONE);
        } else if (!entity.isFolder() && entity.getSize() != 0) {
            ViewHolder.getDescription(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getDescription(viewHolder).setText(getResources().getString(R.string.size_name) +
                    " " + Crc32Util.formatSize(entity.getSize()));
        } else {
            CharSequence itemsCount = getContext().getString(R.string.view_categoryListItem_subExamCount, entity.getChildCount(entity));
            ViewHolder.getDescription(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getDescription(viewHolder).setText(itemsCount);
        }

        if (position == 0) {
            ViewHolder.getCheckbox(viewHolder).setVisibility(View.INVISIBLE);
        } else {
            ViewHolder.getCheckbox(viewHolder).setVisibility(View.VISIBLE);
        }

        // The checkbox mirrors the node's stored checked flag. Setting it here does not notify
        // callbacksCheck, unlike setChecked.
        ViewHolder.getCheckbox(viewHolder).setChecked(entity.isChecked());
    }

    public boolean getIsFolder() {
        return mIsFolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_file_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    public boolean isChecked() {
        return ViewHolder.getCheckbox(viewHolder).isChecked();
    }

    /**
     * Alternate row setup that shows path as the name with a folder icon. The checkbox container,
     * menu button and description are GONE, so they take no space.
     */
    public void setAsDirectoryUpItem(String path) {
        ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.GONE);
        ViewHolder.getPopupMenu(viewHolder).setVisibility(View.GONE);
        ViewHolder.getIcon(viewHolder).setImageResource(R.drawable.ic_merit_item_folder_active);
        ViewHolder.getName(viewHolder).setText(path);
        ViewHolder.getDescription(viewHolder).setVisibility(View.GONE);
    }


    /**
     * Sets the checkbox, then reports the new state and this row's position to callbacksCheck.
     */
    @Override
    public void setChecked(boolean checked) {
        ViewHolder.getCheckbox(viewHolder).setChecked(checked);
        callbacksCheck.onChecked(isChecked(), position);
    }

    @Override
    protected void setupListeners() {
        // A click on the checkbox area toggles the box and copies the new state into the
        // ListView's checked items once a list has been bound. It then reports the state to
        // callbacksCheck.
        ViewHolder.getCheckboxContainer(viewHolder).setOnClickListener(v -> {
            toggle();
            if (listView != null) {
                listView.setItemChecked(position, isChecked());
            }
            callbacksCheck.onChecked(isChecked(), position);
        });
        ViewHolder.getPopupMenu(viewHolder).setOnClickListener(view -> {
            // Shows the popup under the menu button, shifted up by the large padding dimension.
            popupMenu.showAsDropDown(ViewHolder.getPopupMenu(viewHolder), 0, (int) (getResources().getDimension(R.dimen.padding_large) * -1));
        });
    }

    @Override
    protected void setupViews() {
        setupPopupMenu();
    }

    @Override
    public void toggle() {
        ViewHolder.getCheckbox(viewHolder).toggle();
    }

    private static class ViewHolder {

        @InjectView(R.id.checkbox)
        private CheckBox checkbox;

        @InjectView(R.id.checkboxContainer)
        private View checkboxContainer;

        @InjectView(R.id.description)
        private TextView description;

        @InjectView(R.id.icon)
        private ImageView icon;

        @InjectView(R.id.name)
        private TextView name;

        @InjectView(R.id.popupMenu)
        private View popupMenu;

        private static CheckBox getCheckbox(ViewHolder viewHolder) {
            return viewHolder.checkbox;
        }

        private static View getCheckboxContainer(ViewHolder viewHolder) {
            return viewHolder.checkboxContainer;
        }

        private static TextView getDescription(ViewHolder viewHolder) {
            return viewHolder.description;
        }

        private static ImageView getIcon(ViewHolder viewHolder) {
            return viewHolder.icon;
        }

        private static TextView getName(ViewHolder viewHolder) {
            return viewHolder.name;
        }

        private static View getPopupMenu(ViewHolder viewHolder) {
            return viewHolder.popupMenu;
        }
    }
}
