/*
 * Imports exam files in a background Groundy task and reports the outcome to an ImportCallback.
 * createTask packs the files, optional real names, per-file categories and share strings into task
 * arguments, A() prepares the database helper, loader and files directory, and g() reads the
 * arguments back. g() then runs collectFiles, which walks directories into the parallel lists
 * pendingFiles, fileNames and sourceIndices, and importPendingFiles, which feeds each entry to
 * importExam. importExam loads and checksums the file, can replace an earlier library entry with
 * the same checksum inside a transaction, and creates or updates the exam row. Results, error
 * flags and progress travel back in keyed bundles that ImportCallback's annotated methods receive.
 */
package com.bradebex.vcesimulator.task;

import android.content.Context;
import android.os.Bundle;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.format.format.vce4x.DecryptExamKeyException;
import com.bradebex.vcesimulator.format.format.vce4x.NetworkException;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.f;
import com.telly.groundy.l;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.util.parcelable.FileCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.LongCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;
import com.welritix.utilsdk.util.parcelable.StringCollectionParcelable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLPeerUnverifiedException;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

import retrofit.RetrofitError;

import unnamed.BundleKey;
import unnamed.StartCallback;
import unnamed.NetworkStatus;
import unnamed.SuccessCallback;
import unnamed.Pair2;
import unnamed.ExamDocument;
import unnamed.ExamLoader;
import unnamed.NetworkUtils;
import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.CredentialsProvider;
import unnamed.FailureCallback;
import unnamed.Exam;
import unnamed.ProgressCallback;

/**
 * Implementing ExamLibraryImporter.ProgressListener lets the importer built in importExam report
 * per-question progress back through onProgress2.
 */
public class ImportExamTask extends f implements ExamLibraryImporter.ProgressListener {
    /**
     * Extensions stripped by removeVceExtension; each is matched with a leading dot and without
     * regard to case.
     */
    public static final String[] EXTENSIONS = {"vce"};
    private DatabaseHelper databaseHelper;
    /**
     * Set in A() from the stored credentials and current connectivity; importExam passes its
     * negation to ExamLoader.load.
     */
    private boolean authenticated;
    /**
     * Number of pending files already started, beginning at 0; it is advanced before each import,
     * so progress numbers and failed positions are 1-based.
     */
    private int currentFileIndex;
    /**
     * Scratch counter for countVceFiles; collectFile resets it before each directory scan and
     * reads it right after.
     */
    private int vceFileCount;
    /**
     * serverError and fileReadingError are reset at the start of importPendingFiles and set inside
     * importExam's transaction from the importer's exception message; g() returns them as
     * server_error and license_error.
     */
    private boolean serverError = false;
    private boolean fileReadingError = false;
    /**
     * Set when the importer throws; it is not reset between files, so once set it makes importExam
     * return false for any later file that yields no library entry.
     */
    private boolean importFailed = false;
    /**
     * Message of the last importer exception, returned under error_description.
     */
    private String errorDescription = "";
    private ExamDocument.Loader examLoader;
    /**
     * Library entry to replace; g() seeds it from the exam_library_item_id_for_delete argument,
     * and importExam overwrites it when the reimport search finds a matching entry.
     */
    private Long deleteExamLibraryItemId;
    private File filesDir;
    /**
     * Share strings per input file, indexed by the position of the caller's input file; a null
     * list makes importPendingFiles pass an empty string instead.
     */
    private ArrayList<String> shareUrls;
    private ArrayList<String> shareDropboxStrings;
    private ArrayList<String> shareOneDriveStrings;

    /**
     * pendingFiles, fileNames and sourceIndices are parallel: collectFiles appends one entry to
     * each per accepted file, so one index addresses the file with its category, its real name and
     * its input position.
     */
    private final Collection<Pair2<Long, File>> pendingFiles = new ArrayList<>();
    private final ArrayList<String> fileNames = new ArrayList<>();
    private final ArrayList<Integer> sourceIndices = new ArrayList<>();
    /**
     * Greater than 0 while importDirectory recurses, which stops collectFiles from reassigning
     * currentSourceIndex for nested files.
     */
    private int directoryDepth;
    /**
     * Position of the top-level input file being expanded; files found inside a directory inherit
     * that directory's position.
     */
    private int currentSourceIndex;
    /**
     * Outputs returned to the callback: ids of created or updated exams, 1-based positions of
     * failed pending files, and checksums of imported files.
     */
    private final Collection<Long> examIds = new ArrayList<>();
    private final Collection<Long> failedPositions = new ArrayList<>();
    private final Collection<Long> examCrcs = new ArrayList<>();


    /**
     * Adds to vceFileCount for each file ending in ".vce" anywhere below the given file instead of
     * returning a count. The suffix test is case sensitive, so "A.VCE" is not counted, and a
     * directory whose listFiles call returns null adds nothing.
     */
    private void countVceFiles(File file){
        if (file.isDirectory()){
            File[] fileArray = file.listFiles();
            if(fileArray != null && fileArray.length >0) {
                for (int i = 0; i < fileArray.length; i++) {
                    countVceFiles(fileArray[i]);
                }
            }
        }
        else{
            if (file.getName().endsWith(".vce")) vceFileCount++;
        }
    }

    /**
     * Looks up a category by parent id and name and creates it when absent, so importing the same
     * folder twice under one parent reuses one category id; a null parentCategoryId is passed to
     * the DAO unchanged.
     */
    private long findOrCreateCategory(final Long parentCategoryId, final String categoryName) {
        CategoryEntity categoryEntity = this.databaseHelper.getCategoryDao().findByParentAndName(parentCategoryId, categoryName);
        if (categoryEntity == null) {
            categoryEntity = new CategoryEntity();
            categoryEntity.setParentCategoryId(parentCategoryId);
            categoryEntity.setName(categoryName);
            this.databaseHelper.getCategoryDao().create(categoryEntity);
        }

        return categoryEntity.getId();
    }

    /**
     * Failure kinds put in the failure bundle; the SerializedName values make Gson write the
     * digits "0" to "2" instead of the constant names.
     */
    public enum FailReason {
        @SerializedName("0") NETWORK("NETWORK"), @SerializedName("1") APP_UPDATE_REQUIRED("APP_UPDATE_REQUIRED"), @SerializedName("2") OTHERS("OTHERS");
        private final String label;

        FailReason(final String label) {
            this.label = label;
        }

        /**
         * Matches a label exactly and case sensitively; null and unknown labels, for example
         * "network", yield OTHERS.
         */
        public static FailReason parse(final String label) {
            if (label != null) {
                if (label.equals(NETWORK.label)) {
                    return NETWORK;
                } else if (label.equals(APP_UPDATE_REQUIRED.label)) {
                    return APP_UPDATE_REQUIRED;
                }
            }
            return OTHERS;
        }
    }

    /**
     * Imports one file and returns whether it counts as imported; importPendingFiles treats a
     * thrown exception as a failure as well. A document that does not load gives false when
     * finishInBackground is set and a RuntimeException otherwise.
     */
    private boolean importExam(final Long categoryId,
                               final File sourceFile,
                               final String originalFileName,
                               final boolean isBatchImport,
                               final boolean finishInBackground,
                               final String shareUrl,
                               final String shareDropbox,
                               final String shareOneDrive) {
        ExamDocument examDocument = null;
        final boolean wasPurchased;
        ExamLibraryEntity examLibraryEntity = null;
        try {
            // wczytaj dokument
            examDocument = ExamLoader.load(examLoader, sourceFile, !this.authenticated);
            if (examDocument == null) {
                if (finishInBackground) {
                    return false;
                } else {
                    throw new RuntimeException("Broken or unsupported exam.");
                }
            }

            // The checksum ties file content to library entries: it is handed to the importer for
            // the new entry and used to look up earlier entries.
            final String crc = Crc32Util.compute(sourceFile);

            // The reimport search runs only when the "reimport" argument is true, which createTask
            // takes from isBatchImport.
            if (k("reimport")) {
                // Collects ids of every library entry with this checksum, then scans all exams for
                // one in the same category (both null or equal), linked to some library entry, and
                // linked to one of these checksum matches.
                final List<ExamLibraryEntity> importExamLibraryEntities = this.databaseHelper.getExamLibraryDao().findByHash(crc);
                final List<Long> examLibraryEntityIds = new ArrayList<>();
                if (importExamLibraryEntities.size() > 0) {
                    for (int i = 0; i < importExamLibraryEntities.size(); i++) {
                        examLibraryEntityIds.add(importExamLibraryEntities.get(i).getId());
                    }

                    final List<Exam> allExams = this.databaseHelper.getExamDao().getAll();
                    final Collection<Long> examLibraryEntities = this.databaseHelper.getExamLibraryDao().getAllIds();
                    final Collection<Long> examsIds = this.databaseHelper.getExamDao().findIdsForLibraryItems(examLibraryEntities);

                    if (examLibraryEntities.size() > 0 && examsIds.size() > 0 && allExams.size() > 0 && importExamLibraryEntities.size() > 0) {
                        for (int i = 0; i < allExams.size(); i++) {
                            if (((categoryId == null && allExams.get(i).getCategoryId() == null) || (categoryId != null && allExams.get(i).getCategoryId() != null && categoryId.equals(allExams.get(i).getCategoryId()))) &&
                                    (examsIds.contains(allExams.get(i).getId()))
                                    && examLibraryEntityIds.contains(allExams.get(i).getExamLibraryItemId())) {
                                examLibraryEntity = this.databaseHelper.getExamLibraryDao().getById(allExams.get(i).getExamLibraryItemId());
                            }
                        }
                    }
                }
            }

            // wasPurchased is true exactly when the reimport search matched an entry; only then
            // does the transaction delete the old entry.
            wasPurchased = examLibraryEntity != null;
            if (examLibraryEntity != null) {
                deleteExamLibraryItemId = examLibraryEntity.getId();
            }

            // With no match a new entry is built; with a match, deleteExamLibraryItemId was just
            // set from that entry, so the transaction runs when the entry's id value equals that
            // id.
            if (examLibraryEntity == null || examLibraryEntity.getIdValue().equals(deleteExamLibraryItemId)) {
                final ExamDocument document = examDocument;
                // Deleting the old entry and importing the new one happen inside one
                // runInTransaction call, and the SQLExceptions thrown from the importer's catch
                // block leave through that call.
                examLibraryEntity = this.databaseHelper.getExamLibraryDao().runInTransaction(
                        new Callable<ExamLibraryEntity>() {
                            @Override
                            public ExamLibraryEntity call() throws SQLException {
                                ExamLibraryEntity importEntity = null;
                                // An invalid document skips both deletion and import, so the call
                                // returns null and the method falls through to the importFailed
                                // check.
                                if (document.isValid()) {
                                    String oldFileName = null;
                                    // The old original file name is read before its row is
                                    // deleted, since the replacement entry reuses it below; exams
                                    // linked to the old entry are removed together with their
                                    // sessions.
                                    if (deleteExamLibraryItemId != null && wasPurchased) {
                                        oldFileName = removeVceExtension(databaseHelper.getExamLibraryDao()
                                                .getById(deleteExamLibraryItemId).getOriginalFileName());
                                        databaseHelper.getExamLibraryDao().deleteById(deleteExamLibraryItemId);
                                        final List<Long> deletingExamIds = databaseHelper
                                                .getExamDao().findIdsForLibraryItem(deleteExamLibraryItemId);
                                        databaseHelper.getExamDao().deleteIds(deletingExamIds);
                                        databaseHelper.getSessionDao().deleteSessionsByExamIds(deletingExamIds);
                                        databaseHelper.getExamDao().deleteByLibraryItem(deleteExamLibraryItemId);
                                    }

                                    // The importer gets this task as its progress listener, so
                                    // question progress reaches onProgress2 while the transaction
                                    // is open.
                                    final Callable<ExamLibraryEntity> importer =
                                            new ExamLibraryImporter(filesDir, ImportExamTask.this, databaseHelper,
                                                    document, crc, m(), false,
                                                    shareUrl, shareDropbox, shareOneDrive);

                                    try {
                                        importEntity = importer.call();
                                    } catch (Exception e) {
                                        // Messages are tested in order and the first hit wins, so
                                        // "Connection timed out" becomes a NetworkException; each
                                        // rethrown SQLException carries a cause that g()'s catch
                                        // block inspects to pick a failure reason. A message
                                        // matching none of the patterns is not rethrown and leaves
                                        // importEntity null.
                                        importFailed = true;
                                        ImportExamTask.this.errorDescription = e.getMessage();
                                        if (e.getMessage().contains("timed out")) {
                                            throw new SQLException("timed out", new NetworkException(e));
                                        } else if (e.getMessage().contains("Unable to resolve host")) {
                                            throw new SQLException("Unable to resolve host", new NetworkException(e));
                                        } else if (e.getMessage().contains("support")) {
                                            serverError = true;
                                            throw new SQLException("Server error", new DecryptExamKeyException(e.getMessage()));
                                        } else if (e.getMessage().contains("Server error")) {
                                            serverError = true;
                                            throw new SQLException("Server error", new RuntimeException("Server error"));
                                        } else if (e.getMessage().contains("File-reading error")) {
                                            fileReadingError = true;
                                            throw new SQLException("File-reading error", new RuntimeException("File-reading error"));
                                        }
                                    }

                                    // oldFileName is set only when the old entry was deleted
                                    // above; the new entry then takes over that name without its
                                    // .vce suffix.
                                    if (deleteExamLibraryItemId != null && oldFileName != null) {
                                        importEntity.setOriginalFileName(oldFileName);
                                        databaseHelper.getExamLibraryDao().update(importEntity);
                                    }
                                }
                                return importEntity;
                            }
                        }
                );
            }

            // With a library entry in hand, the exam row in categoryId is updated when one already
            // links to it, otherwise a new row is created.
            if (examLibraryEntity != null) {
                final String emptyFileName = "";

                final boolean restoredExam = this.databaseHelper.getExamDao().existsForEntity(categoryId, examLibraryEntity);
                if (restoredExam) {
                    Exam exam = new Exam();
                    // The loop does not stop at a hit, so the last candidate whose library item id
                    // equals the entry's id is the row updated.
                    for (final Exam candidate : this.databaseHelper.getExamDao().findByCategory(categoryId)) {
                        if (Long.valueOf(examLibraryEntity.getId()).equals(candidate.getExamLibraryItemId())) {
                            exam = candidate;
                        }
                    }
                    exam.setExamLibraryItem(examLibraryEntity);
                    exam.setCategoryId(categoryId);
                    exam.setSize(examDocument.getFile().length());
                    // The name prefers the given real name and falls back to the entry's original
                    // file name, minus .vce in both cases, so "Net Basics.vce" becomes "Net
                    // Basics"; the real file name falls back to an empty string only when the
                    // given name is null.
                    exam.setName(removeVceExtension(originalFileName != null && !originalFileName.isEmpty() ? originalFileName : examLibraryEntity.getOriginalFileName()));
                    exam.setCreatedAt(System.currentTimeMillis());
                    exam.setUpdatedAt(System.currentTimeMillis());
                    exam.setRealFileName(originalFileName != null ? originalFileName : emptyFileName);
                    this.databaseHelper.getExamDao().update(exam);

                    this.examIds.add(exam.getId());

                } else {
                    Context context = m();
                    m();
                    // When the need_to_close preference is true no exam row is created and nothing
                    // goes into examIds, yet the method still reports the file as imported.
                    boolean firstTimeRunning = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE)
                            .getBoolean("need_to_close", false);
                    if (!firstTimeRunning) {

                        final Exam exam = new Exam();
                        exam.setExamLibraryItem(examLibraryEntity);
                        exam.setCategoryId(categoryId);
                        exam.setSize(examDocument.getFile().length());
                        exam.setName(removeVceExtension(originalFileName != null && !originalFileName.isEmpty() ? originalFileName : examLibraryEntity.getOriginalFileName()));
                        exam.setCreatedAt(System.currentTimeMillis());
                        exam.setUpdatedAt(System.currentTimeMillis());
                        exam.setRealFileName(originalFileName != null ? originalFileName : emptyFileName);
                        this.databaseHelper.getExamDao().create(exam);

                        this.examIds.add(exam.getId());
                    }
                }

                return true;
            }

            // No entry was produced: a recorded importer failure makes this false, while an
            // invalid document with no failure still counts as imported.
            if (importFailed) {
                return false;
            }

            return true;
        } finally {
            // Release happens in finally, so it covers every return and exception after a
            // successful load.
            if (examDocument != null) {
                examDocument.release();
            }
        }
    }

    /**
     * Imports into one category: passes the category's id or null, no real names or per-file
     * categories, and turns the reimport search on.
     */
    public static TaskHandler createTaskForCategory(final Context context,
                                                    final ImportCallback callback,
                                                    final CategoryEntity category,
                                                    final Collection<File> files,
                                                    final Long deleteExamLibraryItemId,
                                                    final boolean deleteFilesAfterImport,
                                                    final Collection<String> shareUrls,
                                                    final Collection<String> shareDropboxStrings,
                                                    final Collection<String> shareOneDriveStrings) {
        return createTask(context,
                callback,
                category != null ? category.getId() : null,
                files,
                deleteExamLibraryItemId,
                deleteFilesAfterImport,
                null,
                null,
                true,
                shareUrls,
                shareDropboxStrings,
                shareOneDriveStrings);
    }

    /**
     * Stores each argument under the key g() reads back; null ids and collections are left out,
     * and g() then treats them as null. isBatchImport becomes the "reimport" flag, and each share
     * list needs an entry for every input file position, since importPendingFiles indexes it by
     * that position.
     */
    public static TaskHandler createTask(final Context context,
                                         final ImportCallback callback,
                                         final Long categoryId,
                                         final Collection<File> files,
                                         final Long deleteExamLibraryItemId,
                                         final boolean deleteFilesAfterImport,
                                         final Collection<String> filesNameReal,
                                         final Collection<Long> filesCategoriesIds,
                                         final boolean isBatchImport,
                                         final Collection<String> shareUrls,
                                         final Collection<String> shareDropboxStrings,
                                         final Collection<String> shareOneDriveStrings) {
        final Groundy groundy = Groundy.o(ImportExamTask.class);
        if (categoryId != null) {
            groundy.i("category_id", categoryId);
        }
        groundy.j("files", new FileCollectionParcelable(files));
        if (filesNameReal != null) {
            groundy.j("files_name_real", new StringCollectionParcelable(filesNameReal));
        }
        if (shareUrls != null) {
            groundy.j("share_url", new StringCollectionParcelable(shareUrls));
        }
        if (shareDropboxStrings != null) {
            groundy.j("share_dropbox_string", new StringCollectionParcelable(shareDropboxStrings));
        }
        if (shareOneDriveStrings != null) {
            groundy.j("share_onedrive_string", new StringCollectionParcelable(shareOneDriveStrings));
        }
        if (filesCategoriesIds != null) {
            groundy.j("files_categories_ids", new LongCollectionParcelable(filesCategoriesIds));
        }
        groundy.l("reimport", isBatchImport);
        if (deleteExamLibraryItemId != null) {
            groundy.i("exam_library_item_id_for_delete", deleteExamLibraryItemId);
        }
        groundy.l("delete_files_after_import", deleteFilesAfterImport);
        return groundy.m(callback).w(context);
    }

    /**
     * Recurses into a directory under its new category; raising directoryDepth around the call
     * keeps nested files tagged with the top-level input position. Nested files get no real name
     * and no per-file category.
     */
    private void importDirectory(final long categoryId, final File directory) {
        final File[] file = directory.listFiles();
        if (file != null) {
            directoryDepth++;
            collectFiles(categoryId, Arrays.asList(file), null, null);
            directoryDepth--;
        }
    }

    /**
     * Returns the file paired with its category, or null when the file is missing, unreadable,
     * hidden, or a directory. A directory is expanded only when some .vce file lies below it,
     * becoming a category named after the folder; a plain file is accepted whatever its extension.
     */
    private Pair2<Long, File> collectFile(final Long categoryId, final File file) {
        if (file.exists() && file.canRead() && !file.isHidden()) {
            if (file.isDirectory()) {
                vceFileCount = 0;
                countVceFiles(file);
                if (vceFileCount >0) {
                    final long newCategoryId = findOrCreateCategory(categoryId, file.getName());
                    importDirectory(newCategoryId, file);
                }
                return null;
            } else {
                return Pair2.of(categoryId, file);
            }
        }
        return null;
    }

    /**
     * Resolves each file to a category and appends accepted files to the parallel pending lists.
     * Real names and per-file category ids are consumed once per file, skipped files included, so
     * each name and id stays paired with the file at its position.
     */
    private void collectFiles(final Long categoryId, final Iterable<File> files, final Collection<String> filesNameReal, final Collection<Long> filesCategoriesIds) {
        final Iterator<Long> categoryIdIterator;

        final Iterator<String> nameIterator = filesNameReal != null ? filesNameReal.iterator() : null;
        int position = 0;
        if (filesCategoriesIds != null) {
            categoryIdIterator = filesCategoriesIds.iterator();
        } else {
            categoryIdIterator = null;
        }
        for (final File file : files) {
            // The position advances for every top-level file, skipped ones included, so inputs
            // [a.vce, hidden.vce, b.vce] give b the index 2, matching the caller's share lists.
            if (directoryDepth == 0) {
                currentSourceIndex = position++;
            }
            // The real name given for this file, consumed in step with the files.
            final String realName = nameIterator != null && nameIterator.hasNext() ? nameIterator.next() : null;
            final Long currentCategoryId;
            // next() is called once per file without a hasNext check, so the per-file id list
            // needs at least as many entries as there are files; a null entry falls back to
            // categoryId.
            if (filesCategoriesIds != null && categoryIdIterator != null) {
                currentCategoryId = categoryIdIterator.next();
            } else {
                currentCategoryId = null;
            }
            final Pair2<Long, File> categoryIdAndFile;
            if (currentCategoryId == null) {
                categoryIdAndFile = collectFile(categoryId, file);
            } else {
                categoryIdAndFile = collectFile(currentCategoryId, file);
            }
            if (categoryIdAndFile != null) {
                pendingFiles.add(categoryIdAndFile);
                // The real name travels with its file, so fileNames stays in step with pendingFiles.
                fileNames.add(realName);
                sourceIndices.add(currentSourceIndex);
            }
        }
    }

    /**
     * Strips a .vce suffix whatever its case, so "Exam.VCE" becomes "Exam", and returns other
     * names unchanged; the name must not be null.
     */
    private static String removeVceExtension(String originalName) {
        for (final String next : EXTENSIONS) {
            final String suffix = "." + next;
            if (originalName.toLowerCase(Locale.getDefault()).endsWith(suffix)) {
                return originalName.substring(0, originalName.length() - suffix.length());
            }
        }
        return originalName;
    }

    /**
     * Imports the pending files in collection order and returns how many succeeded. Exceptions
     * from importExam are caught per file, so one failing file does not stop the rest but is added
     * to failedPositions.
     */
    private int importPendingFiles(final boolean setOriginalFileName, final boolean finishInBackground) {
        serverError = false;
        fileReadingError = false;
        importFailed = false;
        int importedExamCount = 0;

        for (final Pair2<Long, File> entry : pendingFiles) {

            // fileNames gets exactly one entry per pending file, so indexing it with the
            // pre-increment index stays in range; the share lists are indexed by the position of
            // the caller's input file that produced this pending file.
            final String realName = this.fileNames.get(currentFileIndex);
            // Inputs [dir, c.vce], where dir holds a.vce and b.vce, give sourceIndices [0, 0, 1],
            // so a and b both use the first share entries and c the second.
            final int sourceIndex = this.sourceIndices.get(currentFileIndex);
            String shareUrl = (shareUrls == null) ? "" : shareUrls.get(sourceIndex);
            String shareDropboxString = (shareDropboxStrings == null) ? "" : shareDropboxStrings.get(sourceIndex);
            String shareOneDriveString = (shareOneDriveStrings == null) ? "" : shareOneDriveStrings.get(sourceIndex);

            // Incrementing before reportProgress makes the first report read 1 of N.
            this.currentFileIndex++;
            reportProgress();

            boolean isImported = false;
            if (finishInBackground) {
                try {
                    isImported = importExam(entry.getFirst(), entry.getSecond(), realName,
                            setOriginalFileName, finishInBackground, shareUrl, shareDropboxString, shareOneDriveString);
                } catch (Exception e) {
                    // the file is recorded as failed below
                }
            } else {
                try {
                    isImported = importExam(entry.getFirst(), entry.getSecond(), realName,
                            setOriginalFileName, finishInBackground, shareUrl, shareDropboxString, shareOneDriveString);
                } catch (Exception e) {
                    // the file is recorded as failed below
                }
            }

            // A success adds the file's checksum; a failure records currentFileIndex after its
            // increment, so a failing first file is reported as position 1.
            if (isImported) {
                importedExamCount++;
                final long crc = Crc32Util.calculate(entry.getSecond());
                this.examCrcs.add(crc);
            } else {
                this.failedPositions.add(Long.valueOf(currentFileIndex));
            }
        }
        return importedExamCount;
    }

    /**
     * File-level progress with both question values 0, sent as each file starts.
     */
    private void reportProgress() {
        sendProgress(0, 0);
    }

    /**
     * The keys match the BundleKey names on ImportCallback.onProgress; the total counts pending
     * files, after directory expansion, not input files.
     */
    private void sendProgress(final int currentExamActionNumber, final int examActionCount) {
        final Bundle progress = new Bundle();
        progress.putInt("currently_processed_file_number", this.currentFileIndex);
        progress.putInt("total_file_count", this.pendingFiles.size());
        progress.putInt("processed_question_count", currentExamActionNumber);
        progress.putInt("total_question_count", examActionCount);
        M(0, progress);
    }

    /**
     * Fills the fields importExam needs: the database helper, the authenticated flag (credentials
     * present and device connected), the exam loader and the app's files directory; they must be
     * set before g() imports anything.
     */
    @Override
    protected void A() {
        this.databaseHelper = DatabaseAccess.getHelper(m());
        this.authenticated = CredentialsProvider.get(m()).isAuthenticated() && NetworkStatus.isConnected(m());
        this.examLoader = ExamDocument.createLoader(m());
        this.filesDir = m().getFilesDir();
    }

    /**
     * Forwards the importer's question progress, keeping the current file index unchanged.
     */
    @Override
    public void onProgress2(final int currentExamActionNumber, final int examActionCount) {
        sendProgress(currentExamActionNumber, examActionCount);
    }

    /**
     * Reads the task arguments, collects and imports the files, and returns either the success
     * bundle or a failure reason. Each optional argument sits in its own try block, so any
     * exception while reading it leaves that value null.
     */
    @Override
    protected l g() {
        try {
            final Long categoryId;
            if (j().containsKey("category_id")) {
                categoryId = r("category_id");
            } else {
                categoryId = null;
            }
            // Unlike the optional entries below, the files argument is read outside a guard.
            final Collection<File> files = ((FileCollectionParcelable) j().getParcelable("files")).getFiles();

            Collection<String> originalFileNames = null;
            try {
                originalFileNames = ((StringCollectionParcelable) j().getParcelable("files_name_real")).getValues();
            } catch (Exception e) {

            }

            try {
                this.shareUrls = (ArrayList<String>) ((StringCollectionParcelable) j().getParcelable("share_url")).getValues();
            } catch (Exception e) {

            }

            try {
                this.shareDropboxStrings = (ArrayList<String>) ((StringCollectionParcelable) j().getParcelable("share_dropbox_string")).getValues();
            } catch (Exception e) {

            }

            try {
                this.shareOneDriveStrings = (ArrayList<String>) ((StringCollectionParcelable) j().getParcelable("share_onedrive_string")).getValues();
            } catch (Exception e) {

            }

            Collection<Long> filesCategoriesIds = null;
            try {
                filesCategoriesIds = ((LongCollectionParcelable) j().getParcelable("files_categories_ids")).getValues();
            } catch (Exception e) {
            }
            // Reset first so the field holds a value only when the argument was given.
            this.deleteExamLibraryItemId = null;
            if (j().containsKey("exam_library_item_id_for_delete")) {
                this.deleteExamLibraryItemId = r("exam_library_item_id_for_delete");
            }
            final boolean deleteFilesAfterImport = k("delete_files_after_import");

            collectFiles(categoryId, files, originalFileNames, filesCategoriesIds);
            final boolean pendingFilesIsEmpty = this.pendingFiles.isEmpty();
            final int importedExamCount;
            boolean noNetwork = false;
            if (!pendingFilesIsEmpty) {
                // noNetwork starts true and is cleared when any exam imported or NetworkUtils
                // reports a connection, so it stays true only when every pending file failed while
                // offline. Given real names also switch importExam to its background mode, where
                // an unloadable document is a failed file instead of an exception.
                noNetwork = true;
                importedExamCount = importPendingFiles(originalFileNames != null, originalFileNames != null);
                if (importedExamCount != 0 || NetworkUtils.isConnected(m())) {
                    noNetwork = false;
                }

            } else {
                importedExamCount = 0;
            }
            // Input files are deleted only when every pending file imported and at least one did,
            // e.g. 3 of 3; with 2 of 3 nothing is deleted. Only the caller's top-level files are
            // passed to delete, not files found inside directories.
            if (deleteFilesAfterImport) {
                if (pendingFiles.size() == importedExamCount && importedExamCount > 0) {
                    Stream.of(files).forEach(File::delete);
                }
            }

            // The keys match ImportCallback.onSuccess; license_error carries fileReadingError.
            return L()
                    .a("exam_ids", new ParcelableLongCollection(this.examIds))
                    .a("failed_positions", new ParcelableLongCollection(this.failedPositions))
                    .a("exam_crc", new ParcelableLongCollection(this.examCrcs))
                    .d("server_error", this.serverError)
                    .d("net_error", noNetwork)
                    .d("license_error", this.fileReadingError)
                    .c("error_description", errorDescription);


        } catch (Exception e) {
            // Looks for the SQLException raised in importExam's transaction as the cause and
            // checks that exception's own cause: a key-decryption error gives OTHERS with its key
            // text as description, an SSL peer verification failure behind a RetrofitError gives
            // APP_UPDATE_REQUIRED, and any other network error gives NETWORK.
            Throwable t = e.getCause();
            if (t instanceof SQLException) {
                t = t.getCause();
                if (t instanceof DecryptExamKeyException) {
                    String message = ((DecryptExamKeyException) t).getKey();
                    return h().b("fail_reason", FailReason.OTHERS).c("error_description", message);
                }
                if (t instanceof NetworkException) {
                    if (t.getCause() instanceof RetrofitError) {
                        if (t.getCause().getCause() instanceof SSLPeerUnverifiedException) {
                            return h().b("fail_reason", FailReason.APP_UPDATE_REQUIRED);
                        }
                    }
                    return h().b("fail_reason", FailReason.NETWORK);
                }
            }
            // Every other failure is OTHERS and still carries the partial results gathered before
            // the exception.
            return h().b("fail_reason", FailReason.OTHERS).a("exam_ids", new ParcelableLongCollection(this.examIds))
                    .a("failed_positions", new ParcelableLongCollection(this.failedPositions)).a("exam_crc", new ParcelableLongCollection(this.examCrcs));
        } finally {
            // Runs after both the success and the failure returns.
            DatabaseAccess.releaseDatabase();
        }
    }

    /**
     * Hooks a caller implements; the annotated methods below receive the task's bundles by key and
     * copy the collections into lists before calling them.
     */
    public abstract static class ImportCallback {
        protected abstract void onSucceeded(final List<Long> examIds,
                                            final List<Long> failedPositions,
                                            final List<Long> examCrcs,
                                            final boolean serverError,
                                            final boolean noNetwork,
                                            final boolean licenseKeyError,
                                            final String errorDescription);

        protected abstract void onFailed(String errorDescription, final List<Long> examIds, final List<Long> failedPositions, final List<Long> examCrcs);

        protected abstract void onProgressChanged(final int currentFileIndex, final int fileCount, final int questionIndex, final int questionCount);

        protected abstract void onNetworkError(String errorDescription);

        protected abstract void onAppUpdateRequired(String errorDescription);

        protected abstract void notImported(int nonImportedExamCount);

        protected abstract void onStarted();

        @StartCallback(ImportExamTask.class)
        public void onStart() {
            onStarted();
        }

        @SuccessCallback(ImportExamTask.class)
        public void onSuccess(@BundleKey("exam_ids") final ParcelableLongCollection examIds,
                              @BundleKey("failed_positions") final ParcelableLongCollection failedPositions,
                              @BundleKey("exam_crc") final ParcelableLongCollection examCrcs,
                              @BundleKey("server_error") final boolean serverError,
                              @BundleKey("net_error") final boolean noNetwork,
                              @BundleKey("license_error") final boolean licenseKeyError,
                              @BundleKey("error_description") final String errorDescription) {
            onSucceeded(new ArrayList<>(examIds.getValues()),
                    new ArrayList<>(failedPositions.getValues()),
                    new ArrayList<>(examCrcs.getValues()), serverError, noNetwork, licenseKeyError, errorDescription);
        }

        /**
         * Dispatches on the failure reason; for OTHERS, a list absent from the bundle, as on the
         * key-decryption path, reaches onFailed as null.
         */
        @FailureCallback(ImportExamTask.class)
        public void onFailure(@BundleKey("fail_reason") final FailReason reason, @BundleKey("error_description") final String errorDescription, @BundleKey("exam_ids") final ParcelableLongCollection examIds,
                              @BundleKey("failed_positions") final ParcelableLongCollection failedPositions, @BundleKey("exam_crc") final ParcelableLongCollection examCrcs) {
            if (reason == FailReason.NETWORK) {
                onNetworkError(errorDescription);
            } else if (reason == FailReason.APP_UPDATE_REQUIRED) {
                onAppUpdateRequired(errorDescription);
            } else {
                onFailed(errorDescription, examIds != null ? new ArrayList<>(examIds.getValues()) : null,
                        failedPositions != null ? new ArrayList<>(failedPositions.getValues()) : null,
                        examCrcs != null ? new ArrayList<>(examCrcs.getValues()) : null);
            }
        }

        /**
         * currentFileIndex is 1-based while a file is in progress, and both question values stay 0
         * until the importer reports.
         */
        @ProgressCallback(ImportExamTask.class)
        public void onProgress(@BundleKey("currently_processed_file_number") final int currentFileIndex,
                               @BundleKey("total_file_count") final int fileCount,
                               @BundleKey("processed_question_count") final int questionIndex,
                               @BundleKey("total_question_count") final int questionCount) {
            onProgressChanged(currentFileIndex, fileCount, questionIndex, questionCount);
        }
    }
}
