package unnamed;

import com.google.android.gms.drive.DriveId;

import java.util.ArrayList;

/**
 * A file or folder of a cloud file list, in a tree the adapters build from flat listings. A
 * folder's folderPath is its own path ("/a/b/"), a file's is the folder it lies in; path is where
 * the file is fetched from. Every node's children start with a null entry, the list's "up" row.
 */
public class FileNode {

    private String name;
    private String path;
    private String folderPath;
    private boolean folder;
    private long size;
    private String contentHash;
    private String details;
    private String date;
    private String owner;
    private String pathLower;
    private String suffix;
    private DriveId driveId;
    private boolean checked;
    private FileNode parent;
    private final ArrayList<FileNode> children = new ArrayList<>();

    /**
     * Adds a node below this root, into the folder its folderPath names, creating no second copy
     * of a folder already there (a folder's path met again, or this root's own path, is merged
     * into the node present). A node whose folder is not in the tree goes directly below this
     * root.
     */
    public void addChild(FileNode node) {
        String key = folderKey(node.getFolderPath());
        if (node.isFolder()) {
            if (key.equals(folderKey(folderPath)) || findFolder(key) != null) {
                return;
            }
            String parentKey = key.substring(0, key.lastIndexOf('/', key.length() - 2) + 1);
            attach(parentKey, node);
        } else {
            attach(key, node);
        }
    }

    private void attach(String folderKey, FileNode node) {
        FileNode target = folderKey.equals(folderKey(folderPath)) ? this : findFolder(folderKey);
        if (target == null) {
            target = this;
        }
        if (node.getChildren().isEmpty()) {
            node.getChildren().add(null);
        }
        node.setParent(target);
        target.getChildren().add(node);
    }

    private FileNode findFolder(String key) {
        for (FileNode child : children) {
            if (child != null && child.isFolder()) {
                if (key.equals(folderKey(child.getFolderPath()))) {
                    return child;
                }
                FileNode found = child.findFolder(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String folderKey(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String key = path.startsWith("/") ? path : "/" + path;
        return key.endsWith("/") ? key : key + "/";
    }

    /**
     * The number of files below the node, in all its folders.
     */
    public int getChildCount(FileNode node) {
        int count = 0;
        for (FileNode child : node.getChildren()) {
            if (child != null) {
                count += child.isFolder() ? getChildCount(child) : 1;
            }
        }
        return count;
    }

    public ArrayList<FileNode> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getContentHash() {
        return contentHash;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public String getDetails() {
        return details;
    }

    public String getDate() {
        return date;
    }

    public String getOwner() {
        return owner;
    }

    public String getPathLower() {
        return pathLower;
    }

    public void setPathLower(String pathLower) {
        this.pathLower = pathLower;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public void setDriveId(DriveId driveId) {
        this.driveId = driveId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FileNode getParent() {
        return parent;
    }

    public void setParent(FileNode parent) {
        this.parent = parent;
    }
}
