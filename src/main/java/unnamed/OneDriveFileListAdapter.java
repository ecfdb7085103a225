/*
 * List adapter that turns SearchMatch results into FileNode objects and shows the children of one
 * node at a time. The constructor creates a node for every path segment and hands each one to root
 * through addChild. reloadItems fills the rows from the current node's children, and navigateInto
 * and navigateUp change the current node and reload. Check marks are stored on the FileNode
 * objects through the listener each row gets. getSelectedFiles collects the checked files and
 * walks down into checked folders. A null child slot stands for the row that leads back up.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bradebex.vcesimulator.activity.OneDriveExamActivity;
import com.bradebex.vcesimulator.view.OneDriveFileFolderView;
import com.dropbox.core.v2.files.SearchMatch;

import java.util.ArrayList;

import org.json.JSONObject;

public class OneDriveFileListAdapter extends ArrayAdapter<FileItem>
{
    private final Activity activity;
    private final ListView listView;
    private final int layoutResId;
    private OneDriveExamActivity.Callbacks callbacks;
    /**
     * -1 means no row is checked; toggleChecked sets this to the toggled position or back to -1.
     */
    private int checkedPosition = -1;
    private ArrayList<SearchMatch> matches;
    private ArrayList<FileNode> nodes;
    private FileNode currentNode;
    /**
     * One flag per child slot of the current node, reset to false on every reload and flipped by
     * toggleChecked.
     */
    private ArrayList<Boolean> checkedStates;
    /**
     * Last folder path sent to callbacks.setHeader; getView calls setHeader again only when the
     * path differs from this.
     */
    private String currentHeader = "";

    public OneDriveFileListAdapter(final Activity context, final int resource, final ArrayList<SearchMatch> matches,
                                   final ListView listView, final ArrayList<Long> sizeList) {
        super(context, resource);
        this.listView = listView;
        this.matches = matches;
        this.nodes = new ArrayList<FileNode>();

        // The root is the first node shown, and its null child becomes the up row.
        final FileNode root = new FileNode();
        root.setFolderPath("/");
        root.setPath("/");
        root.setName("Root");
        // Gives the root its up-row slot at index 0.
        root.getChildren().add(null);

        for (int i = 0; i < matches.size(); ++i) {
            SearchMatch obj = matches.get(i);
            final String matchName = obj.getMetadata().getName();
            final String matchPath = obj.getMetadata().getPathDisplay();
            // The size defaults to the sizeList entry at the same index, or 0 when sizeList is
            // shorter; a size field in the metadata JSON replaces it.
            long matchSize = (i < sizeList.size()) ? sizeList.get(i) : 0L;
            String matchHash = "";

            try {
                // Parses the metadata's toString() output as JSON; if anything fails, the fallback
                // size and an empty hash are kept.
                final JSONObject jsonObj = new JSONObject(obj.getMetadata().toString());

                if (jsonObj.has("size")) {
                    matchSize = jsonObj.getLong("size");
                }

                if (jsonObj.has("content_hash")) {
                    matchHash = jsonObj.getString("content_hash");
                }
            } catch (Exception ex) {
                // Ignore parse errors
            }

            // Split the lower-case path at the last "___" marker
            String suffixPart = obj.getMetadata().getPathLower()
                    .substring(0, obj.getMetadata().getPathLower().lastIndexOf("___"));

            // For a lower-case path "/a/x___y", suffixPart is "/a/x" and this is "y". Every
            // pathLower must contain "___", because otherwise lastIndexOf returns -1 and the
            // substring(0, -1) above throws.
            String trimmedPath = obj.getMetadata().getPathLower()
                    .substring(obj.getMetadata().getPathLower().lastIndexOf("___") + 3);

            String accumulatedPath = "";
            boolean isLeaf = false;
            String remainingPath = matchPath;

            // Walks matchPath one segment at a time. Each part that ends in a slash becomes a
            // folder node, and the remainder without a slash becomes the file node, which ends the
            // loop. For "/docs/a.vce", the folder nodes get folder paths "/" and "/docs/", and the
            // file node gets "/docs/".
            while (!isLeaf) {
                FileNode node = new FileNode();
                // Gives each new node the null up-row slot if it has no children yet.
                if (node.getChildren().size() == 0) {
                    node.getChildren().add(null);
                }

                int slashIdx = remainingPath.contains("/") ? remainingPath.indexOf("/") : -1;
                if (slashIdx != -1) {
                    String dirName = remainingPath.substring(0, remainingPath.indexOf("/"));
                    accumulatedPath += dirName + "/";
                    node.setFolderPath(accumulatedPath);
                    remainingPath = remainingPath.substring(remainingPath.indexOf("/") + 1);
                    node.setName(dirName);
                    // Folder nodes also store the whole matchPath, not the path of the folder they
                    // stand for.
                    node.setPath(matchPath);
                    node.setFolder(true);
                } else {
                    isLeaf = true;
                    node.setFolderPath(accumulatedPath);
                    node.setName(matchName);
                    node.setPath(matchPath);
                    node.setFolder(false);

                    // A size of zero or less leaves the node's default size unchanged.
                    if (matchSize > 0L) {
                        node.setSize(matchSize);
                    }

                    if (matchHash.length() > 0) {
                        node.setContentHash(matchHash);
                    }
                }

                // Every node, folder or file, is passed to root.addChild, and addChild decides
                // where it goes.
                root.addChild(node);
                node.setPathLower(suffixPart);
                node.setSuffix(trimmedPath);
            }
        }

        this.checkedStates = new ArrayList<Boolean>();
        this.activity = context;
        this.layoutResId = resource;
        // Starts at the root with no parent and fills the rows from its children.
        this.currentNode = root;
        root.setParent(null);
        this.reloadItems();
    }

    /**
     * Recursively adds every file under node to result, appending each folder name to parentPath
     * so that each file records its folder relative to where the walk began. Null up-row slots are
     * skipped. The size is cast to int, so a size above Integer.MAX_VALUE wraps.
     */
    private void collectFiles(final ArrayList<ExamFiles.ExamFileInfo> result, final FileNode node, final String parentPath) {
        for (int i = 0; i < node.getChildren().size(); ++i) {
            if (node.getChildren().get(i) != null) {
                if (node.getChildren().get(i).isFolder()) {
                    this.collectFiles(result, node.getChildren().get(i), parentPath + "/" + node.getChildren().get(i).getName());
                } else {
                    final FileNode child = node.getChildren().get(i);
                    ExamFiles.ExamFileInfo fileInfo = new ExamFiles.ExamFileInfo();
                    fileInfo.setFolder(parentPath);
                    fileInfo.setName(child.getName());
                    fileInfo.setPath(child.getPathLower());
                    fileInfo.setSize((int) child.getSize());
                    result.add(fileInfo);
                }
            }
        }
    }

    /**
     * Rebuilds the rows with one row per child slot, the null up-row included, so a row's position
     * equals its child index; toggleChecked, getView, navigateInto and isUpItem all rely on that.
     */
    private void reloadItems() {
        while (this.getCount() > 0) {
            this.remove((FileItem) this.getItem(0));
        }

        this.checkedStates.clear();
        for (int i = 0; i < this.currentNode.getChildren().size(); ++i) {
            this.checkedStates.add(false);

            if (this.currentNode.getChildren().get(i) != null) {
                this.add(new FileItem(
                        this.currentNode.getChildren().get(i).getName(),
                        this.currentNode.getChildren().get(i).getDetails(),
                        this.currentNode.getChildren().get(i).getSize()));
            } else {
                // The up row shows ".." when the folder path is shorter than two characters, such
                // as "/", and the folder path itself otherwise.
                if (this.currentNode.getFolderPath().length() < 2) {
                    this.add(new FileItem("..", this.currentNode.getDetails(), this.currentNode.getSize()));
                } else {
                    this.add(new FileItem(this.currentNode.getFolderPath(), this.currentNode.getDetails(), this.currentNode.getSize()));
                }
            }
        }
    }

    /**
     * Unchecks only the current node's direct children; checks further down the tree stay as they
     * are.
     */
    private void clearSelection() {
        for (int i = 0; i < this.currentNode.getChildren().size(); ++i) {
            if (this.currentNode.getChildren().get(i) != null) {
                this.currentNode.getChildren().get(i).setChecked(false);
            }
        }
    }

    /**
     * position must lie within checkedStates, and the view must be a OneDriveFileFolderView or the
     * cast throws ClassCastException.
     */
    public void toggleChecked(final int position, final View view) {
        this.checkedStates.set(position, !this.checkedStates.get(position));
        final OneDriveFileFolderView itemView = (OneDriveFileFolderView) view;

        // The new check state comes from the view, and checkedPosition follows it.
        if (itemView.isChecked()) {
            itemView.setChecked(false);
            this.checkedPosition = -1;
        } else {
            itemView.setChecked(true);
            this.checkedPosition = position;
        }
    }

    /**
     * Reads the checks of the current node's children only. A checked file is added with no folder
     * set. A checked folder adds every file beneath it; for example, a file in subfolder "x" of a
     * checked folder "docs" gets the folder "/docs/x".
     */
    public ArrayList<ExamFiles.ExamFileInfo> getSelectedFiles() {
        final ArrayList<ExamFiles.ExamFileInfo> result = new ArrayList<ExamFiles.ExamFileInfo>();

        for (int i = 0; i < this.currentNode.getChildren().size(); ++i) {
            if (this.currentNode.getChildren().get(i) != null && this.currentNode.getChildren().get(i).isChecked()) {
                if (!this.currentNode.getChildren().get(i).isFolder()) {
                    final FileNode selected = this.currentNode.getChildren().get(i);
                    ExamFiles.ExamFileInfo info = new ExamFiles.ExamFileInfo();
                    info.setName(selected.getName());
                    info.setPath(selected.getPathLower());
                    info.setSize((int) selected.getSize());
                    result.add(info);
                } else {
                    final String dirPath = "/" + this.currentNode.getChildren().get(i).getName();
                    this.collectFiles(result, this.currentNode.getChildren().get(i), dirPath);
                }
            }
        }

        return result;
    }

    /**
     * Does nothing when the current node has no parent, as at the root; otherwise it shows the
     * parent's children.
     */
    public void navigateUp(final int position, final View view) {
        if (this.currentNode.getParent() != null) {
            this.currentNode = this.currentNode.getParent();
            this.reloadItems();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Clears the checks at the level being left, then enters the child at position and records the
     * parent link that navigateUp later follows. position must point at a node: the up-row slot is
     * null, so setParent would throw on it.
     */
    public void navigateInto(final int position, final View view) {
        this.clearSelection();
        final FileNode parentNode = this.currentNode;
        this.currentNode = parentNode.getChildren().get(position);
        this.currentNode.setParent(parentNode);
        this.reloadItems();
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // Creates a row only when none is being recycled. The listener reads currentNode at click
        // time through currentNodeOf, so a recycled row acts on whichever level is shown at that
        // moment.
        if (view == null) {
            view = OneDriveFileFolderView.build(this.activity, position, new OnCheckedListener() {
                @Override
                public void onChecked(boolean checked, int pos) {
                    // A check on the up-row slot is ignored. For a node, the check is stored on
                    // the FileNode and passed on to the callbacks when they are set.
                    if (OneDriveFileListAdapter.currentNodeOf(OneDriveFileListAdapter.this).getChildren().get(pos) != null) {
                        final FileNode node = OneDriveFileListAdapter.currentNodeOf(OneDriveFileListAdapter.this).getChildren().get(pos);
                        node.setChecked(checked);
                        OneDriveFileListAdapter.currentNodeOf(OneDriveFileListAdapter.this).getChildren().set(pos, node);

                        if (OneDriveFileListAdapter.callbacksOf(OneDriveFileListAdapter.this) != null) {
                            OneDriveFileListAdapter.callbacksOf(OneDriveFileListAdapter.this).onChecked(checked);
                        }
                    }
                }
            });
        }

        // Drawing the up row also updates the header, but only when the folder path has changed
        // since the last update. setCallbacks must have been called first, because callbacks is
        // used here without a null check.
        if (this.currentNode.getChildren().get(position) == null) {
            ((OneDriveFileFolderView) view).setAsDirectoryUpItem("...");

            if (!this.currentHeader.equals(this.currentNode.getFolderPath())) {
                this.currentHeader = this.currentNode.getFolderPath();
                this.callbacks.setHeader(this.currentHeader);
            }
        } else {
            ((OneDriveFileFolderView) view).bind(this.currentNode.getChildren().get(position), this.listView, position);
        }

        return view;
    }

    public boolean isUpItem(final int position, final View view) {
        return this.currentNode.getChildren().get(position) == null;
    }

    /**
     * Reads the folder flag from the row view instead of from the node.
     */
    public boolean isFolderAt(final int position, final View view) {
        return ((OneDriveFileFolderView) view).getIsFolder();
    }

    public void setCallbacks(final OneDriveExamActivity.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Static accessors that the anonymous row listener uses to reach the adapter's fields.
     */
    static OneDriveExamActivity.Callbacks callbacksOf(OneDriveFileListAdapter adapter) {
        return adapter.callbacks;
    }

    static FileNode currentNodeOf(OneDriveFileListAdapter adapter) {
        return adapter.currentNode;
    }

    public interface OnCheckedListener
    {
        void onChecked(boolean checked, int position);
    }
}
