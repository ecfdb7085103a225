/*
 * Runs as a WorkManager background job that imports exam files into the local database. doWork
 * decodes the input data, collectFiles expands the given paths into pendingFiles (turning
 * directories that hold .vce files into categories), and importExamFiles passes each pending file
 * to importExam. importExam loads the document, can replace an earlier import with the same hash,
 * runs ExamLibraryImporter inside a transaction and records an Exam row. pendingFiles,
 * pendingNames and sourceIndices grow in lockstep and are read through the shared
 * currentFileIndex, so collection must finish before importing starts. Results and error flags
 * collect in fields and go out as JSON in the success or failure output.
 */
package com.bradebex.vcesimulator.task;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.format.format.vce4x.DecryptExamKeyException;
import com.bradebex.vcesimulator.format.format.vce4x.NetworkException;
import com.welritix.utilsdk.account.AccountCredentialsHolder;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import lombok.SneakyThrows;
import retrofit.RetrofitError;

import unnamed.Crc32Util;
import unnamed.CredentialsProvider;
import unnamed.DatabaseAccess;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.Exam;
import unnamed.ExamDocument;
import unnamed.ExamLoader;
import unnamed.FileTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.Pair2;

/**
 * Implements ExamLibraryImporter.ProgressListener so the importer can report question progress
 * back through onProgress2. The collections below are not cleared anywhere, so each run depends on
 * the fresh worker instance that WorkManager creates for it.
 */
public class ImportWorker extends Worker implements ExamLibraryImporter.ProgressListener {
    /**
     * Extensions that stripExtension removes from display names. It matches them in any letter
     * case, while countVceFiles checks only the literal lowercase suffix.
     */
    public static final String[] extensions = new String[]{"vce"};
    private DatabaseHelper databaseHelper;
    private ExamDocument.Loader examLoader;
    /**
     * Computed once in initDependencies; its negation is passed to ExamLoader.load.
     */
    private boolean hasFullAccess;
    private File filesDir;
    /**
     * These error flags go into the output. They are reset at the start of importExamFiles, not
     * per file, so once set they stay set for the rest of the run.
     */
    private boolean serverError = false;
    private boolean licenseError = false;
    private boolean importAborted = false;

    /**
     * Files queued for import, each paired with the category id it goes into (null for the top
     * level). pendingNames and sourceIndices hold one entry per element here, in the same order.
     */
    private final Collection<Pair2<Long, File>> pendingFiles = new ArrayList<>();
    private final ArrayList<String> pendingNames = new ArrayList<>();
    private final ArrayList<Integer> sourceIndices = new ArrayList<>();
    /**
     * Nesting level of importDirectory; it is 0 while collectFiles walks the caller's own paths.
     */
    private int directoryDepth;
    /**
     * Position of the top-level input path being collected. Files found inside a directory inherit
     * the value of that directory's path.
     */
    private int currentSourceIndex;
    /**
     * The share lists are optional and hold one entry per input path. Each is null when its input
     * key is missing or cannot be parsed, and an empty string is then passed on.
     */
    private ArrayList<String> shareUrls;
    private ArrayList<String> dropboxShares;
    private ArrayList<String> onedriveShares;
    /**
     * Index of the next pending file to import. It is incremented before progress is published, so
     * both progress and failedPositions count from 1.
     */
    private int currentFileIndex;

    /**
     * Ids of the Exam rows created or updated, in import order.
     */
    private final Collection<Long> importedExamIds = new ArrayList<>();
    /**
     * Positions of failed files, counted from 1. For example, if the second file fails,
     * currentFileIndex is already 2 when it is recorded.
     */
    private final Collection<Long> failedPositions = new ArrayList<>();
    /**
     * CRCs of the successfully imported files, in the order of their success.
     */
    private final Collection<Long> examCrcs = new ArrayList<>();
    /**
     * Id of the library item to replace. doWork sets it from the input, and importExam overwrites
     * it when reimport finds a match.
     */
    private Long existingExamId;
    /**
     * Message of the last importer exception; it is sent in the success output.
     */
    private String errorDescription = "";
    private boolean reimport;

    /**
     * Dependencies are resolved here, so the database, credentials and loader stay fixed for the
     * whole run.
     */
    public ImportWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        initDependencies(context);
    }

    /**
     * Imports one file and returns whether it counts as imported. The document is loaded first.
     * With reimport set, a library item with the same hash in the same category is found and
     * replaced inside a transaction. ExamLibraryImporter then builds the new item, and an Exam row
     * links it to parentId. Lombok's SneakyThrows lets the checked exceptions rethrown below
     * escape undeclared; importExamFiles catches them for each file.
     */
    @SneakyThrows
    private boolean importExam(Long parentId, File examDocPath, String realName, boolean fileNameAvailable, boolean realNamesAvailable, String shareUrl,
                               String dropboxString, String onedriveString,  ParcelFileDescriptor fileDescriptor) {

        ExamDocument doc = null;
        try {
            doc = fileDescriptor == null ? ExamLoader.load(examLoader, examDocPath, !hasFullAccess) : ExamLoader.load(examLoader, examDocPath, !hasFullAccess);
            // A null document is fatal only when no real names were supplied; otherwise the file
            // is reported as failed and the loop moves on.
            if (doc == null) {
                if (!realNamesAvailable) {
                    throw new RuntimeException("Broken or unsupported exam.");
                }
                return false;
            }
            // Hash used to find earlier imports of the same content. importExamFiles only ever
            // passes a null descriptor, so here it is computed from the path.
            String importHash = fileDescriptor == null ? Crc32Util.compute(examDocPath) : Crc32Util.hashDescriptor(fileDescriptor);
            ExamLibraryEntity findedExam = null;
            // The search runs only when reimport was requested; otherwise findedExam stays null
            // and a new library item is built.
            if (reimport) {
                List<ExamLibraryEntity> existingExamEntities = databaseHelper.getExamLibraryDao().findByHash(importHash);
                List<Long> existingIds = new ArrayList<>();
                if (existingExamEntities.size() > 0) {
                    for (int i = 0; i < existingExamEntities.size(); i++) {
                        existingIds.add(existingExamEntities.get(i).getId());
                    }
                    List<Exam> allEntities = databaseHelper.getExamDao().getAll();
                    Collection<Long> libraryItemsIds = databaseHelper.getExamLibraryDao().getAllIds();
                    Collection<Long> sessionsIds = databaseHelper.getExamDao().findIdsForLibraryItems(libraryItemsIds);
                    // Every collection must be non-empty for a match to be possible, so an empty
                    // database skips the scan.
                    if (libraryItemsIds.size() > 0 && sessionsIds.size() > 0 && allEntities.size() > 0 && existingExamEntities.size() > 0) {
                        // An exam matches when it is in the same category as this import (both
                        // null or equal), its id is among those found for all library items, and
                        // its library item has this file's hash. The loop does not stop at a
                        // match, so the last matching exam in list order wins.
                        for (int i = 0; i < allEntities.size(); i++) {
                            if (((parentId == null && allEntities.get(i).getCategoryId() == null)
                                    || (parentId != null && allEntities.get(i).getCategoryId() != null && parentId.equals(allEntities.get(i).getCategoryId())))
                                    && sessionsIds.contains(allEntities.get(i).getId())
                                    && existingIds.contains(allEntities.get(i).getExamLibraryItemId())) {
                                findedExam = databaseHelper.getExamLibraryDao().getById(allEntities.get(i).getExamLibraryItemId());
                            }
                        }
                    }
                }
            }

            boolean findReimport = findedExam != null;
            ExamLibraryEntity examLibraryEntity = findedExam;
            // A match makes existingExamId point at it, replacing any id that came from the input
            // data.
            if (findReimport) {
                existingExamId = examLibraryEntity.getId();
            }

            // The import runs when nothing matched, or when the match's id value equals
            // existingExamId.
            if (examLibraryEntity == null || examLibraryEntity.getIdValue().equals(existingExamId)) {
                ExamDocument finalDoc = doc;
                examLibraryEntity = databaseHelper.getExamLibraryDao().runInTransaction(new Callable<ExamLibraryEntity>() {
                    @Override
                    public ExamLibraryEntity call() throws SQLException {
                        // An invalid document yields null without touching the database.
                        // importExam then returns true, unless an earlier failure set
                        // importAborted.
                        if (finalDoc.isValid()) {
                            String name = null;
                            // On reimport the previous library item and its sessions are replaced
                            if (existingExamId != null && findReimport) {
                                // The old item's file name, minus its extension, is kept so that
                                // the replacement shows the same name. Deletion runs in this
                                // order: the library item, the exams linked to it by id, their
                                // sessions, then any remaining exams of that item.
                                name = stripExtension(databaseHelper.getExamLibraryDao().getById(existingExamId).getOriginalFileName());
                                databaseHelper.getExamLibraryDao().deleteById(existingExamId);
                                List<Long> existingUserQuestionIds = databaseHelper.getExamDao().findIdsForLibraryItem(existingExamId);
                                databaseHelper.getExamDao().deleteIds(existingUserQuestionIds);
                                databaseHelper.getSessionDao().deleteSessionsByExamIds(existingUserQuestionIds);
                                databaseHelper.getExamDao().deleteByLibraryItem(existingExamId);
                            }

                            // The importer reports question progress back through onProgress2, and
                            // it receives this file's hash and share strings.
                            ExamLibraryImporter importer = new ExamLibraryImporter(filesDir, ImportWorker.this, databaseHelper, finalDoc, importHash, getApplicationContext(), false,
                                    shareUrl, dropboxString, onedriveString);
                            ExamLibraryEntity resultEntity = null;
                            try {
                                resultEntity = importer.call();
                            } catch (Exception e) {
                                // Any importer failure marks the run as aborted. Messages are
                                // matched in the order below, so a message containing both
                                // 'support' and 'Server error' counts as a key error. 'Server
                                // error' alone matches only when the message is shorter than 15
                                // characters: 'Server error' (12) matches, 'Server error: 500 bad'
                                // (21) does not. A message that matches none of these is not
                                // rethrown, and resultEntity stays null.
                                importAborted = true;
                                errorDescription = e.getMessage();
                                // Network failures are wrapped in a NetworkException inside an
                                // SQLException so that doWork can classify them; the
                                // SQLException's message becomes the error text there.
                                if (e.getMessage().contains("timed out")) {
                                    throw new SQLException("timed out", new NetworkException(e));
                                } else if (e.getMessage().contains("Unable to resolve host")) {
                                    throw new SQLException("Unable to resolve host", new NetworkException(e));
                                } else if (e.getMessage().contains("support")) {
                                    serverError = true;
                                    throw new SQLException("Server error", new DecryptExamKeyException(e.getMessage()));
                                } else if (e.getMessage().contains("Server error") && e.getMessage().length() < 15) {
                                    serverError = true;
                                    throw new SQLException("Server error", new RuntimeException("Server error"));
                                } else if (e.getMessage().contains("File-reading error")) {
                                    licenseError = true;
                                    throw new SQLException("File-reading error", new RuntimeException("File-reading error"));
                                }
                            }
                            // Restores the old display file name on the replacement item; name is
                            // set only in the reimport branch above.
                            if (existingExamId != null && name != null) {
                                resultEntity.setOriginalFileName(name);
                                databaseHelper.getExamLibraryDao().update(resultEntity);
                            }
                            return resultEntity;
                        } else {
                            return null;
                        }
                    }
                });
            }

            // A library item exists, so an Exam row is recorded in parentId's category. A row is
            // created only when none exists for this item there and the 'dropbox-sample'
            // preference need_to_close is not true. When one exists, a new Exam with the same
            // fields is passed to update. In every case the import counts as successful.
            if (examLibraryEntity != null) {
                if (!databaseHelper.getExamDao().existsForEntity(parentId, examLibraryEntity)) {
                    if (!getApplicationContext().getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE).getBoolean("need_to_close", false)) {
                        Exam exam = new Exam();
                        exam.setExamLibraryItem(examLibraryEntity);
                        exam.setCategoryId(parentId);
                        exam.setSize(doc.getFile().length());
                        // The display name is the real name when it is non-empty, otherwise the
                        // item's original file name, with .vce removed either way: 'Net.VCE'
                        // becomes 'Net'.
                        exam.setName(stripExtension(realName != null && !realName.isEmpty() ? realName : examLibraryEntity.getOriginalFileName()));
                        exam.setCreatedAt(System.currentTimeMillis());
                        exam.setUpdatedAt(System.currentTimeMillis());
                        // The real file name is stored as an empty string when none was given.
                        exam.setRealFileName(realName != null ? realName : "");
                        databaseHelper.getExamDao().create(exam);
                        importedExamIds.add(exam.getId());
                    }
                } else {
                    Exam exam = new Exam();
                    exam.setExamLibraryItem(examLibraryEntity);
                    exam.setCategoryId(parentId);
                    exam.setSize(doc.getFile().length());
                    exam.setName(stripExtension(realName != null && !realName.isEmpty() ? realName : examLibraryEntity.getOriginalFileName()));
                    exam.setCreatedAt(System.currentTimeMillis());
                    exam.setUpdatedAt(System.currentTimeMillis());
                    exam.setRealFileName(realName != null ? realName : "");
                    databaseHelper.getExamDao().update(exam);
                    importedExamIds.add(exam.getId());
                }
                return true;
            } else {
                // No library item was produced. This counts as a failure only if an importer
                // exception set importAborted, which may have happened on an earlier file of the
                // same run.
                if (importAborted) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            // Logs and rethrows the exception; the finally block still releases the document.
            System.out.println("!!! createExam return 33 " + e.getMessage());
            throw e;
        } finally {
            // The document is released whether the import succeeded, returned early or threw.
            if (doc != null) {
                doc.release();
            }
        }
    }

    /**
     * Removes a trailing '.vce' in any letter case, lowercasing with the default locale. For
     * example, 'Exam.VCE' becomes 'Exam', and 'Exam.vce.bak' is unchanged. name must not be null.
     */
    private String stripExtension(String name) {
        for (String extension : extensions) {
            String filenameExtension = "." + extension;
            if (name.toLowerCase(Locale.getDefault()).endsWith(filenameExtension)) {
                return name.substring(0, name.length() - filenameExtension.length());
            }
        }
        return name;
    }

    /**
     * Imports every pending file in order and returns how many succeeded. A failure in one file
     * does not stop the loop: its exception is kept and its position recorded. After the loop, the
     * last kept exception is rethrown, so any thrown failure sends the run to doWork's catch and
     * the count is not returned. fileDescriptor is never assigned here, so every file is read by
     * path.
     */
    @SneakyThrows
    private int importExamFiles(boolean fileNameAvailable, boolean realNamesAvailable) {
        serverError = false;
        licenseError = false;
        importAborted = false;
        System.out.println("!!! onFailed IMPORT importExamFiles 1 " + fileNameAvailable + " " + realNamesAvailable);
        Exception ee =  null;
        int examImportedCount = 0;
        ParcelFileDescriptor fileDescriptor = null;
        for (Pair2<Long, File> item : pendingFiles) {
            boolean fileOperationResult = false;

            // Name and source index are read before the index is incremented, so both belong to
            // this pending file.
            String fileNameReal = pendingNames.get(currentFileIndex);
            // A share list that is present has one entry per input path, in the same order; a
            // pending file takes the entry of the path that produced it.
            int sourceIndex = sourceIndices.get(currentFileIndex);
            String shareUrl = shareUrls == null ? "" : shareUrls.get(sourceIndex);
            String dropboxString = dropboxShares == null ? "" : dropboxShares.get(sourceIndex);
            String onedriveString = onedriveShares == null ? "" : onedriveShares.get(sourceIndex);
            // Incremented before reportProgress, so the published number counts from 1: it shows 1
            // of 3 while the first file is imported.
            currentFileIndex++;

            reportProgress();

            System.out.println("!!! onFailed IMPORT importExamFiles 2 ");
            if (!realNamesAvailable) {
                try {
                    fileOperationResult = importExam(item.getFirst(), item.getSecond(), fileNameReal, fileNameAvailable, realNamesAvailable, shareUrl, dropboxString, onedriveString, fileDescriptor);
                } catch (Exception e) {
                    ee = e;
                    System.out.println("!!! createExam ended error 2 " + e.getMessage());
                }
            } else  {
                try {
                    fileOperationResult = importExam(item.getFirst(), item.getSecond(), fileNameReal, fileNameAvailable, realNamesAvailable, shareUrl, dropboxString, onedriveString, fileDescriptor);
                } catch (Exception e) {
                    ee = e;
                    System.out.println("!!! createExam ended error 1 " + e.getMessage());
                }
            }

            // A false result covers both a reported failure and a thrown one, since
            // fileOperationResult keeps its initial false.
            if (fileOperationResult) {
                examImportedCount++;
                examCrcs.add(Crc32Util.calculate(item.getSecond()));
            } else {
                failedPositions.add((long)currentFileIndex);
            }
        }
        if (ee != null) {
            throw ee;
        } else {
            return examImportedCount;
        }
    }

    /**
     * Full access needs authentication, an active subscription and a subscription end time still
     * in the future; that end time is read as a UTC instant.
     */
    private void initDependencies(Context context) {
        databaseHelper = DatabaseAccess.getHelper(context);
        AccountCredentialsHolder acch = CredentialsProvider.get(context);

        DateTime dt = new DateTime(acch.getSubscriptionEndDateTime(), DateTimeZone.UTC);
        this.hasFullAccess = acch.isAuthenticated() && acch.isSubscriptionActive() && dt.isAfterNow();
        examLoader = ExamDocument.createLoader(context);
        filesDir = context.getFilesDir();
    }

    /**
     * Queues the contents of examDir under category sessionQuestionParentId. listFiles returns
     * null for a non-directory or on an I/O error, and then nothing is queued. Raising
     * directoryDepth keeps collectFiles from overwriting currentSourceIndex, so nested files keep
     * the index of their top-level path. No real names are passed, so their names are null.
     */
    private void importDirectory(long sessionQuestionParentId, File examDir) {
        File[] files = examDir.listFiles();
        if (files != null) {
            directoryDepth++;
            collectFiles(sessionQuestionParentId, Arrays.asList(files), null, null);
            directoryDepth--;
        }
    }

    /**
     * Returns the path paired with its category, or null when the path is missing, unreadable,
     * hidden or a directory. A directory holding at least one .vce file at any depth gets a
     * category named after it, found or created under the parent. Its entries are then collected
     * recursively and added to the pending lists directly. Every readable, non-hidden file in such
     * a directory is queued, not only .vce files; a subdirectory without .vce files is skipped.
     */
    private Pair2<Long, File> collectFile(Long sessionQuestionParentId, File path) {
        if (path.exists() && path.canRead() && !path.isHidden()) {
            if (!path.isDirectory()) {
                return Pair2.of(sessionQuestionParentId, path);
            } else {
                // vceFileCount is a shared field, so it is reset here and read right after
                // counting, before the recursion resets it again.
                vceFileCount = 0;
                countVceFiles(path);
                if (vceFileCount > 0) {
                    long categoryId = findOrCreateCategory(sessionQuestionParentId, path.getName());
                    importDirectory(categoryId, path);
                }
            }
        }
        return null;
    }

    /**
     * Walks the paths in order and appends each queueable file to pendingFiles, pendingNames and
     * sourceIndices together. fileNameReal and categoryIds, when given, run parallel to
     * pathsToImport, and a per-path category replaces sessionQuestionParentId for that path.
     */
    private void collectFiles(Long sessionQuestionParentId, Iterable<File> pathsToImport, Collection<String> fileNameReal, Collection<Long> categoryIds) {
        Iterator<String> iterNames = fileNameReal != null ? fileNameReal.iterator() : null;
        Iterator<Long> iterPathCategories = categoryIds != null ? categoryIds.iterator() : null;
        int position = 0;
        for (File path : pathsToImport) {
            // Only top-level paths advance the source index. position counts every path, including
            // ones that queue nothing, so it stays aligned with the share lists.
            if (directoryDepth == 0) {
                currentSourceIndex = position++;
            }
            Long catId = categoryIds != null && iterPathCategories != null ? iterPathCategories.next() : null;
            // The real name given for this path, consumed in step with the paths.
            String realName = iterNames != null && iterNames.hasNext() ? iterNames.next() : null;
            Pair2<Long, File> res = catId == null ? collectFile(sessionQuestionParentId, path) : collectFile(catId, path);
            if (res != null) {
                pendingFiles.add(res);
                // The real name travels with its file; a null name (none given, or a file found
                // inside a directory) keeps pendingNames aligned with pendingFiles.
                pendingNames.add(realName);
                sourceIndices.add(currentSourceIndex);
            }
        }
    }

    /**
     * Marks the start of a file, with question counts at zero until the importer reports.
     */
    private void reportProgress() {
        publishProgress(0,0);
    }

    /**
     * Publishes file and question progress through WorkManager's progress data. The file total is
     * the size of the whole pending list, which is fixed once collection finishes.
     */
    private void publishProgress(int processedQuestions, int totalQuestions) {
        Bundle progressBundle = new Bundle();
        progressBundle.putInt("currently_processed_file_number", currentFileIndex);
        progressBundle.putInt("total_file_count", pendingFiles.size());
        progressBundle.putInt("processed_question_count", processedQuestions);
        progressBundle.putInt("total_question_count", totalQuestions);
        setProgressAsync(
                new Data.Builder()
                        .putInt("currently_processed_file_number", currentFileIndex)
                        .putInt("total_file_count", pendingFiles.size())
                        .putInt("processed_question_count", processedQuestions)
                        .putInt("total_question_count", totalQuestions)
                        .build()
        );
    }

    private int vceFileCount;
    /**
     * Adds to vceFileCount every file below path, at any depth, whose name ends in lowercase
     * '.vce', including hidden or unreadable files. An unlistable or empty directory adds nothing.
     */
    private void countVceFiles(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    countVceFiles(files[i]);
                }
            }
        } else if (path.getName().endsWith(".vce")) {
            vceFileCount++;
        }
    }

    /**
     * Reuses a category with the same parent and name, so importing the same directory twice fills
     * one category; otherwise it creates one. Returns the id of the category found or created.
     */
    private long findOrCreateCategory(Long parentCategoryId, String name) {
        CategoryEntity category = databaseHelper.getCategoryDao().findByParentAndName(parentCategoryId, name);
        if (category == null) {
            category = new CategoryEntity();
            category.setParentCategoryId(parentCategoryId);
            category.setName(name);
            databaseHelper.getCategoryDao().create(category);
        }
        return category.getId();
    }

    /**
     * ExamLibraryImporter calls this while it works on the current file; it republishes the file
     * counters together with the question counts.
     */
    @Override
    public void onProgress2(int processedQuestions, int totalQuestions) {
        publishProgress(processedQuestions, totalQuestions);
    }

    /**
     * Decodes the input, queues and imports the files and reports the outcome. -2 marks an absent
     * long value: category_id -2 means the top level (null), and exam_library_item_id_for_delete
     * -2 means no item to replace. The files list must parse, or the run fails through the catch;
     * any optional list that is missing or cannot be parsed is logged and left null.
     */
    @Override
    public ListenableWorker.Result doWork() {
        try {
            Long categoryId = null;
            long id = getInputData().getLong("category_id", -2);
            if (id != -2) {
                categoryId = id;
            }
            // The File adapter lets Gson decode the path list and encode the output collections.
            Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
            Collection<File> paths;
            Collection<String> fileNameReal = null;
            paths = gson.fromJson(getInputData().getString("files"), FileCollectionParcelable.class).getFiles();
            try {
                fileNameReal = gson.fromJson(getInputData().getString("files_name_real"), StringCollectionParcelable.class).getValues();
            } catch (Exception e) {
                System.out.println("!!! IMPORT launch 1 e " + e.getMessage());
            }
            Collection<Long> categoryIds = null;
            try {
                shareUrls = (ArrayList<String>)gson.fromJson(getInputData().getString("share_url"), StringCollectionParcelable.class).getValues();
            } catch (Exception e) {
                System.out.println("!!! IMPORT launch 2 e " + e.getMessage());
            }
            try {
                dropboxShares = (ArrayList<String>)gson.fromJson(getInputData().getString("share_dropbox_string"), StringCollectionParcelable.class).getValues();
            } catch (Exception e) {
                System.out.println("!!! IMPORT launch 3 e " + e.getMessage());
            }
            try {
                onedriveShares = (ArrayList<String>)gson.fromJson(getInputData().getString("share_onedrive_string"), StringCollectionParcelable.class).getValues();
            } catch (Exception e) {
                System.out.println("!!! IMPORT launch 4 e " + e.getMessage());
            }
            try {
                categoryIds = gson.fromJson(getInputData().getString("files_categories_ids"), LongCollectionParcelable.class).getValues();
            } catch (Exception e) {
                System.out.println("!!! IMPORT launch 5 e " + e.getMessage());
            }
            reimport = getInputData().getBoolean("reimport", false);
            id = getInputData().getLong("exam_library_item_id_for_delete", -2);
            existingExamId = (id != -2) ? id : null;

            // All paths are expanded before any import starts, so total_file_count is already
            // known when the first progress is sent.
            collectFiles(categoryId, paths, fileNameReal, categoryIds);
            int successfulImports = 0;
            boolean networkError = false;
            // networkError ends up true only when nothing was imported and the device has no
            // connection; with no pending files it stays false.
            if (!pendingFiles.isEmpty()) {
                networkError = true;
                // Real names count as available exactly when files_name_real was decoded.
                successfulImports = importExamFiles(fileNameReal != null, fileNameReal != null);
                networkError = successfulImports == 0 && !NetworkUtils.isConnected(getApplicationContext());
            }
            // The input files are deleted only when this was requested and every pending file
            // imported, with at least one imported. The deleted paths are the caller's originals;
            // File.delete removes a directory only if it is empty.
            if (getInputData().getBoolean("delete_files_after_import", false) && pendingFiles.size() == successfulImports && successfulImports > 0) {
                Stream.of(paths).forEach(File::delete);
            }

            // A success output still carries failedPositions and the error flags, since per-file
            // failures that returned false do not throw.
            return ListenableWorker.Result.success(
                    new Data.Builder()
                            .putString("exam_ids", gson.toJson(new ParcelableLongCollection(importedExamIds)))
                            .putString("failed_positions", gson.toJson(new ParcelableLongCollection(failedPositions)))
                            .putString("exam_crc", gson.toJson(new ParcelableLongCollection(examCrcs)))
                            .putBoolean("server_error", serverError)
                            .putBoolean("net_error", networkError)
                            .putBoolean("license_error", licenseError)
                            .putString("error_description", errorDescription)
                            .build()
            );
        } catch (Exception exception) {
            // The SQLException thrown in importExam is looked for as the direct cause of the
            // caught exception. Its message becomes the error text, and then its own cause is
            // examined; when it has none, the SQLException itself is examined.
            Throwable cause = exception.getCause();
            String errorMessage = "";

            if (cause != null && cause instanceof SQLException) {
                errorMessage = cause.getMessage();
                cause = cause.getCause() != null ? cause.getCause() : cause;
                // Host-resolution and Retrofit messages are replaced by the localized no-internet
                // text, and a NullPointerException gets the generic strange_error text.
                if (cause.getMessage() != null && (cause.getMessage().contains("Unable to resolve") || cause.getMessage().contains("No address associated with hostname") || cause.getMessage().contains("RetrofitError"))) {
                    errorMessage = getApplicationContext().getString(R.string.download_description_error_internet);
                }
                if (cause instanceof NullPointerException) {
                    errorMessage = getApplicationContext().getString(R.string.strange_error);
                }

                // A decryption-key failure, raised for importer messages containing 'support',
                // returns OTHERS with the exception's key as the description.
                if (cause instanceof DecryptExamKeyException) {
                    String failedKey = ((DecryptExamKeyException)cause).getKey();
                    Gson gD = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
                    gD.toJson(new ParcelableLongCollection(failedPositions));
                    return ListenableWorker.Result.failure(
                            new Data.Builder()
                                    .putString("fail_reason", ImportExamTask.FailReason.OTHERS.name())
                                    .putString("error_description", failedKey)
                                    .putString("exam_ids", gD.toJson(new ParcelableLongCollection(importedExamIds)))
                                    .putString("failed_positions", gD.toJson(new ParcelableLongCollection(failedPositions)))
                                    .putString("exam_crc", gD.toJson(new ParcelableLongCollection(examCrcs)))
                                    .build()
                    );
                }

                // A NetworkException whose cause is a RetrofitError caused by
                // SSLPeerUnverifiedException, a failed peer verification, is reported as
                // APP_UPDATE_REQUIRED. Any other network failure, such as 'timed out', is reported
                // as NETWORK.
                if (cause instanceof NetworkException) {
                    if (cause.getCause() instanceof RetrofitError && ((RetrofitError) cause.getCause()).getCause() instanceof SSLPeerUnverifiedException) {
                        Gson gD = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
                        gD.toJson(new ParcelableLongCollection(failedPositions));
                        return ListenableWorker.Result.failure(
                                new Data.Builder()
                                        .putString("fail_reason", ImportExamTask.FailReason.APP_UPDATE_REQUIRED.name())
                                        .putString("error_description", cause.getMessage())
                                        .putString("exam_ids", gD.toJson(new ParcelableLongCollection(importedExamIds)))
                                        .putString("failed_positions", gD.toJson(new ParcelableLongCollection(failedPositions)))
                                        .putString("exam_crc", gD.toJson(new ParcelableLongCollection(examCrcs)))
                                        .build()
                        );
                    } else {
                        Gson gD = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
                        gD.toJson(new ParcelableLongCollection(failedPositions));
                        return ListenableWorker.Result.failure(
                                new Data.Builder()
                                        .putString("fail_reason", ImportExamTask.FailReason.NETWORK.name())
                                        .putString("error_description", cause.getMessage())
                                        .putString("exam_ids", gD.toJson(new ParcelableLongCollection(importedExamIds)))
                                        .putString("failed_positions", gD.toJson(new ParcelableLongCollection(failedPositions)))
                                        .putString("exam_crc", gD.toJson(new ParcelableLongCollection(examCrcs)))
                                        .build()
                        );
                    }
                }
            }

            // Any other failure returns OTHERS with errorMessage, which stays empty when the cause
            // was not an SQLException. Every failure output still lists the exams imported before
            // the failure.
            Gson gD = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();

            return ListenableWorker.Result.failure(
                    new Data.Builder()
                            .putString("fail_reason", ImportExamTask.FailReason.OTHERS.name())
                            .putString("error_description", errorMessage)
                            .putString("exam_ids", gD.toJson(new ParcelableLongCollection(importedExamIds)))
                            .putString("failed_positions", gD.toJson(new ParcelableLongCollection(failedPositions)))
                            .putString("exam_crc", gD.toJson(new ParcelableLongCollection(examCrcs)))
                            .build()
            );
        }
    }
}
