package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bradebex.vcesimulator.activity.DropboxExamActivity;
import com.bradebex.vcesimulator.view.DropboxFileFolderView;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;

// Adapter class used to hold the client Drive files.
public class FileBrowserAdapter extends ArrayAdapter<FileItem> {

    // Store reference to DropboxExamActivity.Callbacks class.
    private DropboxExamActivity.Callbacks callbacks;

    private final Activity activity;
    private final int layoutResId;
    private final ListView listView;
    // Current folder.
    private FileNode currentFolder;
    // Store the real data items.
    private ArrayList<Metadata> items;
    // Remember the checked or uncheck status.
    private ArrayList<Boolean> checkedStates;
    // The root folders.
    private ArrayList<FileNode> rootFolders;
    // Position of the selected item, or -1 when no item is selected.
    private int selectedPosition = -1;
    // Used to store the current header.
    private String currentHeader = "";

    // Initialization method.
    public FileBrowserAdapter(Activity activity, int layoutResId, ArrayList<Metadata> driveEntries,
                              ListView listView) {
        // The adapter starts with no rows; reloadEntries fills it from currentFolder before the
        // constructor returns.
        super(activity, layoutResId);

        this.listView = listView;

        this.items = driveEntries;
        rootFolders = new ArrayList<>();
        FileNode diskRoot;
        // Create root node.
        diskRoot = new FileNode();
        diskRoot.setFolderPath("/");
        diskRoot.setSuffix("/");
        diskRoot.setName("Root");
        // A null child marks the "up" row. getView, isUpItem and the selection getters all treat a
        // null child as that row, never as a file.
        diskRoot.getChildren().add(null);

        // Add the remote drive file entry item in the list.
        for (int i = 0; i < driveEntries.size(); i++) {

            String currentName = driveEntries.get(i).getTitle();
            long currentSize = driveEntries.get(i).getFileSize();
            DriveId currentDriveId = driveEntries.get(i).getDriveId();

            String currentPath = "/";
            String nodePath = "";
            boolean done = false;

            // Each pass takes the text before the next '/' off currentPath and adds a folder node
            // for it. Once no '/' is left, the entry itself is added as a file node and the loop
            // stops.
            while (!done) {
                FileNode node = new FileNode();

                // Every new node gets its own null "up" placeholder, so opening it later shows an
                // up row first.
                if (node.getChildren().size() == 0) {
                    node.getChildren().add(null);
                }
                if (currentPath.contains("/")) {
                    String name = currentPath.substring(0, currentPath.indexOf("/"));
                    nodePath = nodePath + name + "/";
                    node.setFolderPath(nodePath);

                    currentPath = currentPath.substring(currentPath.indexOf("/") + 1);

                    node.setName(name);
                    node.setSuffix("/");
                    node.setFolder(true);
                } else {
                    node.setFolderPath(nodePath);
                    node.setName(currentName);
                    node.setSuffix(driveEntries.get(i).getWebContentLink());
                    node.setFolder(false);
                    // A size is stored only when it is positive; otherwise the node keeps its
                    // default size.
                    if (currentSize > 0) {
                        node.setSize(currentSize);
                    }
                    node.setDriveId(currentDriveId);

                    done = true;
                }
                diskRoot.addChild(node);
            }
        }

        // Remember the check or uncheck status.
        checkedStates = new ArrayList<>();
        for (int i = 0; i < driveEntries.size(); i++) {
        }

        this.activity = activity;
        this.layoutResId = layoutResId;
        // Store the root folder, used to change folder and refresh the UI.
        currentFolder = diskRoot;

        // The root has no parent, so navigateUp does nothing here.
        diskRoot.setParent(null);
        reloadEntries();
    }

    // Reload the data.
    private void reloadEntries() {
        // Clear all the current items.
        while (getCount() > 0) {
            // Rows are removed one at a time until the adapter is empty. After the refill, row i
            // maps to currentFolder child i, and the other methods rely on that.
            remove(getItem(0));
        }

        checkedStates.clear();
        // Add the entries from the currentFolder into this ArrayAdapter.
        for (int i = 0; i < currentFolder.getChildren().size(); i++) {
            // Add the check box to be unchecked.
            checkedStates.add(false);
            // A real child gets its own row. At the root (path shorter than 2 characters, such as
            // "/") the placeholder row reads "..". In any other folder it shows the folder path.
            if (currentFolder.getChildren().get(i) != null) {
                add(new FileItem(currentFolder.getChildren().get(i).getName(),
                        currentFolder.getChildren().get(i).getDetails(),
                        currentFolder.getChildren().get(i).getSize()));
            } else if (currentFolder.getFolderPath().length() < 2) {
                add(new FileItem("..",
                        currentFolder.getDetails(),
                        currentFolder.getSize()));
            } else {
                add(new FileItem(currentFolder.getFolderPath(),
                        currentFolder.getDetails(),
                        currentFolder.getSize()));
            }
        }
    }

    // Check and uncheck the check box status.
    public void toggleChecked(int index, View view) {
        // index must be a valid position in checkedStates, or set throws
        // IndexOutOfBoundsException.
        checkedStates.set(index, !checkedStates.get(index));

        DropboxFileFolderView v = (DropboxFileFolderView) view;
        if (v.isChecked()) {
            v.setChecked(false);
            // Clear the selection.
            selectedPosition = -1;
        } else {
            v.setChecked(true);
            // Remember the selected place in the list.
            selectedPosition = index;
        }

    }

    // Get the selected files.
    public ArrayList<ExamFiles.ExamFileInfo> getSelectedFiles() {
        ArrayList<ExamFiles.ExamFileInfo> examFileInfoList = new ArrayList<>();

        // Only checked non-folder children of the folder now shown are returned; the null up row
        // is skipped.
        for (int i = 0; i < currentFolder.getChildren().size(); i++) {
            if (currentFolder.getChildren().get(i) == null) {
                continue;
            } else if (!currentFolder.getChildren().get(i).isFolder() &&
                    currentFolder.getChildren().get(i).isChecked()) {
                // For file nodes the suffix holds the file's download link, so that value becomes
                // the path here.
                String path = currentFolder.getChildren().get(i).getSuffix();
                String name = currentFolder.getChildren().get(i).getName();
                // The long size is cast to int, so sizes above Integer.MAX_VALUE do not survive
                // the cast.
                int size = (int) currentFolder.getChildren().get(i).getSize();

                ExamFiles.ExamFileInfo examFileInfo = new ExamFiles.ExamFileInfo();
                examFileInfo.setName(name);
                examFileInfo.setPath(path);
                examFileInfo.setSize(size);

                examFileInfoList.add(examFileInfo);
            }
        }

        return examFileInfoList;
    }

    // Get the DriveIds of the checked files.
    public ArrayList<DriveId> getSelectedDriveIds() {
        ArrayList<DriveId> res = new ArrayList<>();

        // Same filter as getSelectedFiles: checked files of the current folder only.
        for (int i = 0; i < currentFolder.getChildren().size(); i++) {
            if (currentFolder.getChildren().get(i) == null) {
                continue;
            } else if (!currentFolder.getChildren().get(i).isFolder() && currentFolder.getChildren().get(i).isChecked()) {
                res.add(currentFolder.getChildren().get(i).getDriveId());
            }
        }

        return res;
    }

    // Navigate to the up folder.
    public void navigateUp(int position, View view) {
        // Only moves when a parent exists; at the root the list stays as it is.
        if (currentFolder.getParent() != null) {
            currentFolder = currentFolder.getParent();
            reloadEntries();
            notifyDataSetChanged();
        }
    }

    // Navigate into the folder at the given position.
    public void navigateInto(int position, View view) {
        FileNode oldFolder = currentFolder;
        // position must refer to a non-null child. The parent link is set on entry, so navigateUp
        // returns to the folder this call came from.
        currentFolder = currentFolder.getChildren().get(position);
        currentFolder.setParent(oldFolder);
        reloadEntries();
        notifyDataSetChanged();
    }

    // Return the customized view for displaying on the screen.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        View view = convertView;

        if (view == null) {
            // The listener is created only for a new view. It reads currentFolder when it fires,
            // so a recycled row reports against whatever folder is shown then.
            DropboxFileAdapter.CheckedListener listener = new DropboxFileAdapter.CheckedListener() {

                @Override
                public void onChecked(boolean checked, int position) {
                    // Remember the check or uncheck status.
                    if (currentFolder.getChildren().get(position) != null) {
                        FileNode currentItem = currentFolder.getChildren().get(position);
                        currentItem.setChecked(checked);
                        currentFolder.getChildren().set(position, currentItem);

                        if (callbacks != null) {
                            callbacks.onChecked(checked);
                        }
                    }
                }
            };

            // Get the customized view for each item.
            view = DropboxFileFolderView.build(activity,
                    position,
                    listener);
        }
        row = view;

        // The null placeholder is drawn as the up row. The header callback fires only when the
        // folder path differs from the last header sent.
        if (currentFolder.getChildren().get(position) == null) {
            // Display the up folder.
            ((DropboxFileFolderView) row).setAsDirectoryUpItem("...");

            if (!currentHeader.equals(currentFolder.getFolderPath())) {
                currentHeader = currentFolder.getFolderPath();
                // Unlike onChecked, this call has no null check, so callbacks must be set before
                // an up row is drawn.
                callbacks.setHeader(currentHeader);
            }
        } else {
            ((DropboxFileFolderView) row).bind("",
                    currentFolder.getChildren().get(position),
                    listView,
                    position);
        }

        return row;
    }

    // Check whether the item is up folder.
    public boolean isUpItem(int position, View view) {
        return currentFolder.getChildren().get(position) == null;
    }

    // Check whether the item is folder
    public boolean isFolder(int position, View view) {
        // view must be a DropboxFileFolderView, or the cast throws ClassCastException.
        return ((DropboxFileFolderView) view).getIsFolder();
    }

    // Set the Callbacks.
    public void setCallbacks(DropboxExamActivity.Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
