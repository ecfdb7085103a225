package unnamed;

/**
 * The outcome of resolving an exam URL (ExamUrlResolveTask): the file it leads to, as an
 * ExamFiles.ExamFileInfo, or a failure.
 */
public final class ExamUrlResolution {

    private ExamUrlResolution() {
    }

    /**
     * Receives the resolution on the main thread: onSucceeded with the file the URL leads to (its
     * final URL after redirects, its name and size), or onFailed when the URL is malformed or
     * leads to no file.
     */
    public abstract static class ExamFileInfoCallback {

        protected abstract void onFailed();

        protected abstract void onSucceeded(ExamFiles.ExamFileInfo examFileInfo);
    }
}
