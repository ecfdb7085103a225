package unnamed;

/**
 * Exam files picked in a file source (Dropbox, OneDrive, Google Drive, a direct link or a private
 * key) and handed to DownloadExamFileActivity for download and import.
 */
public final class ExamFiles {

    private ExamFiles() {
    }

    /**
     * One file to download: its display name, where it is downloaded from, its size in bytes (-1
     * when unknown), the folder it was picked under (null for a file picked directly) and, once
     * imported, the CRC-32 of its content.
     */
    public static class ExamFileInfo {
        private String fileName;
        private String downloadUrl;
        private int fileSize = -1;
        private String folderPath;
        private long crc;

        public ExamFileInfo() {
        }

        public ExamFileInfo(String fileName, String downloadUrl, int fileSize) {
            this.fileName = fileName;
            this.downloadUrl = downloadUrl;
            this.fileSize = fileSize;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /** Same as setFileName; the file-source adapters call it setName. */
        public void setName(String name) {
            this.fileName = name;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** Same as setDownloadUrl; the file-source adapters call it setPath. */
        public void setPath(String path) {
            this.downloadUrl = path;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        /** Same as setFileSize. */
        public void setSize(int size) {
            this.fileSize = size;
        }

        public String getFolderPath() {
            return folderPath;
        }

        public void setFolderPath(String folderPath) {
            this.folderPath = folderPath;
        }

        /** Same as setFolderPath. */
        public void setFolder(String folder) {
            this.folderPath = folder;
        }

        /** Same as setFolderPath. */
        public void setFolderPrefix(String folderPrefix) {
            this.folderPath = folderPrefix;
        }

        public long getCrc() {
            return crc;
        }

        public void setCrc(long crc) {
            this.crc = crc;
        }
    }
}
