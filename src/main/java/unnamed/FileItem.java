package unnamed;

/**
 * One row of the cloud file lists (DropboxFileAdapter, OneDriveFileListAdapter,
 * FileBrowserAdapter): the name shown, a details text and the size in bytes.
 */
public class FileItem {

    private final String name;
    private final String details;
    private final long size;

    public FileItem(String name, String details, long size) {
        this.name = name;
        this.details = details;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name;
    }
}
