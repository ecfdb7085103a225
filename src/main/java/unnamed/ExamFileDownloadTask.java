package unnamed;

import java.io.File;

/**
 * The download of one exam file for DownloadExamFileActivity. The download itself runs in
 * DownloadWorker; this class holds the callback base the screen reports the download's outcome
 * through.
 */
public final class ExamFileDownloadTask {

    private ExamFileDownloadTask() {
    }

    /**
     * Receives the download's outcome: onSuccess with the downloaded file and the name it had at
     * its source, onFailure, onProgress with the total and downloaded byte counts, onCancel.
     */
    public abstract static class ExamFileDownloadTaskCallbacks {

        protected abstract void onSucceeded(File file, String fileNameReal);

        protected abstract void onFailed();

        protected abstract void onProgressChanged(int max, int progress);

        protected abstract void onCanceled();

        public void onSuccess(File file, String fileNameReal) {
            onSucceeded(file, fileNameReal);
        }

        public void onFailure() {
            onFailed();
        }

        public void onProgress(int max, int progress) {
            onProgressChanged(max, progress);
        }

        public void onCancel() {
            onCanceled();
        }
    }
}
