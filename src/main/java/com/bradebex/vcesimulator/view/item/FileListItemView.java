/*
 * Builds one row of a file browser list, showing a folder or file icon, a readable file name and a
 * checkbox container. The private constructor forces callers through build, which calls initialize
 * before handing the row out. bind records the owning ListView and row position, and the click
 * listener on the checkbox container uses them to copy the checkbox state into the list's checked
 * items. The checked state lives only in the CheckBox, so isChecked, setChecked and toggle all
 * delegate to it. setAsDirectoryUpItem turns the row into a parent-directory entry and leaves the
 * stored list and position as they are.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

import java.io.File;
import java.net.URLDecoder;

public class FileListItemView extends BaseListItemView implements Checkable {

    /**
     * Label shown by setAsDirectoryUpItem; it is set directly and never URL-decoded.
     */
    private final static String DIRECTORY_UP_ITEM_NAME = "..";
    /**
     * Stays null until bind runs, so a click before any bind only toggles the checkbox and reports
     * nothing to a list.
     */
    private ListView listView;
    /**
     * Row index passed to ListView.setItemChecked; it must match the adapter position given to
     * bind, or a click marks the wrong row.
     */
    private int position;
    private final ViewHolder viewHolder = new ViewHolder();

    private FileListItemView(Context context) {
        super(context);
    }

    public static FileListItemView build(Context context) {
        FileListItemView instance = new FileListItemView(context);
        instance.initialize();
        return instance;
    }

    public void bind(File file, ListView listView, int position) {
        this.listView = listView;
        this.position = position;
        // Only these two exact absolute paths count as storage roots. They get no checkbox and
        // always show the folder icon, whatever isDirectory returns.
        if (file.getAbsolutePath().equals("/SD Card") || file.getAbsolutePath().equals("/Internal Storage")) {
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.GONE);
            ViewHolder.getIcon(viewHolder).setImageResource(R.drawable.ic_exams_screen_ete_folder);
        } else {
            ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getIcon(viewHolder).setImageResource(file.isDirectory() ?   R.drawable.ic_exams_screen_ete_folder : R.drawable.ic_exams_screen_ete_file_active);
        } try {
            // Each "+" is escaped to "%2B" before decoding so a literal plus survives instead of
            // turning into a space. For example, "a+b%20c" shows as "a+b c". A malformed escape
            // such as a name ending in "%" makes decode throw, and the catch then shows the raw
            // name.
            ViewHolder.getName(viewHolder).setText(URLDecoder.decode(file.getName().replace("+", "%2B"), "UTF-8"));
        }
        catch (Exception e){
            ViewHolder.getName(viewHolder).setText(file.getName());
        }
        // Selecting the TextView lets a marquee-ellipsized label scroll a long name.
        ViewHolder.getName(viewHolder).setSelected(true);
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

    public void setAsDirectoryUpItem() {
        ViewHolder.getCheckboxContainer(viewHolder).setVisibility(View.GONE);
        ViewHolder.getIcon(viewHolder).setImageResource(R.drawable.ic_exams_screen_ete_folder);
        ViewHolder.getName(viewHolder).setText(DIRECTORY_UP_ITEM_NAME);
    }

    @Override
    public void setChecked(boolean checked) {
        ViewHolder.getCheckbox(viewHolder).setChecked(checked);
    }

    @Override
    protected void setupListeners() {
        // The checkbox is toggled first, so isChecked already returns the new state when it is
        // pushed to the ListView, keeping the list's checked set in step with the box.
        ViewHolder.getCheckboxContainer(viewHolder).setOnClickListener((view) -> {
            toggle();
            if (listView != null) {
                listView.setItemChecked(position, isChecked());
            }
        });
    }

    @Override
    protected void setupViews() {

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

        @InjectView(R.id.icon)
        private ImageView icon;

        @InjectView(R.id.name)
        private TextView name;

        public static CheckBox getCheckbox(ViewHolder viewHolder) {
            return viewHolder.checkbox;
        }

        public static View getCheckboxContainer(ViewHolder viewHolder) {
            return viewHolder.checkboxContainer;
        }

        public static ImageView getIcon(ViewHolder viewHolder) {
            return viewHolder.icon;
        }

        public static TextView getName(ViewHolder viewHolder) {
            return viewHolder.name;
        }

    }

}
