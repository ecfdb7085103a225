package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

        /**
         * A looked-up file is valid when the lookup gave a place to download it from.
         */
        public boolean isValid() {
            return downloadUrl != null && !downloadUrl.isEmpty();
        }

        /**
         * Asks the account server which exam file a private exam key stands for. The callback runs
         * on the main thread: onSucceeded with the file (not valid for a key the server does not
         * know), or onFailed when the server could not be asked.
         */
        public static void fetchByPrivateKey(Context context, final Callbacks callbacks, String privateKey) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            ApiProvider.getApi().getExamFileByPrivateKey(privateKey).subscribe(
                    info -> mainThread.post(() -> callbacks.onSucceeded(info)),
                    error -> mainThread.post(callbacks::onFailed));
        }

        public abstract static class Callbacks {

            protected abstract void onFailed();

            protected abstract void onSucceeded(ExamFileInfo examFileInfo);
        }

        public long getCrc() {
            return crc;
        }

        public void setCrc(long crc) {
            this.crc = crc;
        }
    }
}
