package unnamed;

import java.io.File;

/**
 * Opens an exam file as the first document kind whose verify() accepts it.
 */
public final class ExamLoader {

    private ExamLoader() {
    }

    /**
     * The opened document, or null when no kind accepts the file. Documents that refuse it are
     * released.
     */
    public static ExamDocument load(ExamDocument.Loader loader, File file, boolean limited) {
        for (Class<? extends ExamDocument> type : loader.getDocumentTypes()) {
            ExamDocument document = loader.open(type, file, limited);
            boolean accepted;
            try {
                accepted = document.isValid();
            } catch (RuntimeException e) {
                accepted = false;
            }
            if (accepted) {
                return document;
            }
            document.release();
        }
        return null;
    }
}
