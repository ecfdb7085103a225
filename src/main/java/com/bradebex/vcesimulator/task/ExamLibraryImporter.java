/*
 * Imports one exam document into the local database as a library entry. It records file metadata
 * and exam info, copies the source file into the target directory when not every question was
 * loaded, then creates variant entries with their questions, section entries, testlets, exhibits
 * and the link rows that join structure entries to questions. Images from the description,
 * question content, explanations, testlets and exhibits are written through BitmapEncoder as they
 * are met. Demo access is decided while rows are created and then propagated by two SQL updates.
 * call() runs the whole import and maps failures onto user-facing RuntimeExceptions or a wrapping
 * SQLException.
 */
package com.bradebex.vcesimulator.task;

import android.content.Context;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.format.format.vce4x.DecryptExamKeyException;
import com.welritix.utilsdk.account.AccountCredentialsHolder;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.ExhibitEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.database.model.StructureEntryQuestionLinkEntity;
import com.welritix.utilsdk.database.model.TestletEntity;
import com.welritix.utilsdk.exam.image.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import unnamed.AnswerEditor;
import unnamed.BaseDao;
import unnamed.BaseQuestion;
import unnamed.BitmapEncoder;
import unnamed.CredentialsProvider;
import unnamed.Crc32Util;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.ExamDocument;
import unnamed.ExamInfo;
import unnamed.Exhibit;
import unnamed.ImageCollection;
import unnamed.ImageNode;
import unnamed.Pair2;
import unnamed.SectionInfo;
import unnamed.Testlet;
import unnamed.VariantInfo;

/**
 * Holds per-import state (the question counter, last question text and cached link DAO) that is
 * never reset, so a second call() on the same instance keeps counting from where the first
 * stopped.
 */
public class ExamLibraryImporter implements Callable<ExamLibraryEntity> {

    public interface ProgressListener {

        /**
         * questionIndex is a 1-based running count across all variants and questionCount is the
         * structure's total; with variants of 10 and 5 questions the calls carry 1 through 15.
         */
        void onProgress2(int questionIndex, int questionCount);

    }

    /**
     * Receives the copy of the exam file, named by fileHash, only when the import is incomplete.
     */
    private final File targetDirectory;
    private final ProgressListener progressListener;
    private final DatabaseHelper databaseHelper;
    private final ExamDocument examSource;
    /**
     * Used both as the entity's hash and as the copy's file name, so equal hashes share one copy.
     */
    private final String fileHash;
    /**
     * When true, the entry is never flagged as added by a guest, whatever the account state.
     */
    private final boolean hasFullAccess;
    private final Context context;
    /**
     * Incremented after each question is created, so during a failure it equals the number of
     * questions already finished and questionIndex + 1 is the failing one.
     */
    private int questionIndex;
    /**
     * Set before the question's images are saved, so an image failure in its content or
     * explanation can quote this text.
     */
    private String lastQuestionContent;
    /**
     * Loaded lazily from CredentialsProvider the first time createExamLibrary needs it.
     */
    private AccountCredentialsHolder accountCredentials;
    private String shareUrl;
    private String shareDropboxString;
    private String shareOnedriveString;
    private BaseDao<StructureEntryQuestionLinkEntity> linkDao;

    public ExamLibraryImporter(File targetDirectory, ProgressListener progressListener, DatabaseHelper databaseHelper, ExamDocument examSource, String fileHash, Context context, boolean hasFullAccess, String shareUrl, String shareDropboxString, String shareOnedriveString) {
        this.targetDirectory = targetDirectory;
        this.progressListener = progressListener;
        this.databaseHelper = databaseHelper;
        this.examSource = examSource;
        this.fileHash = fileHash;
        this.hasFullAccess = hasFullAccess;
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareDropboxString = shareDropboxString;
        this.shareOnedriveString = shareOnedriveString;
    }

    /**
     * Returns without copying when the target name already exists, so a repeated import of the
     * same hash reuses the earlier copy. On an I/O error the partial target is deleted, so a
     * truncated file is not later taken as present, and the error is rethrown unchecked.
     */
    private void copyExamFile() {
        File targetFile = new File(targetDirectory, fileHash);
        if (targetFile.exists()) {
            return;
        }

        File sourceFile = examSource.getFile();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);

            int bufferSize = 256 * 1024;    // 256 KB
            byte[] buffer = new byte[bufferSize];

            int bytesRead;
            // read returns -1 at end of stream; each pass writes only the bytesRead filled bytes,
            // so the last short chunk is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        } catch (IOException e) {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            throw new RuntimeException(e);
        } finally {
            // Each close has its own try so a failure closing the input still lets the output be
            // closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Order matters: the entity is created before its description images and structure because
     * child rows reference it and the demo-flag SQL filters on its generated id.
     */
    private ExamLibraryEntity createExamLibrary() {
        final ExamLibraryEntity entity = new ExamLibraryEntity();
        entity.setType(examSource.getType());
        entity.setHash(fileHash);
        entity.setCrc32(Crc32Util.calculate(examSource.getFile()));
        entity.setOriginalFileName(examSource.getFile().getName());
        entity.setSize(examSource.getFile().length());

        ExamInfo examInfo = examSource.getExamInfo();

        entity.setRealQuestionCount(examSource.getRealQuestionCount());
        // Complete only when every question was loaded; with 40 of 100 loaded this is false and
        // the source file is copied.
        boolean importCompleted = examSource.getLoadedQuestionCount() == examSource.getRealQuestionCount();
        if (!importCompleted) {
            copyExamFile();
        }
        entity.setShareUrl(shareUrl);
        entity.setShareDropboxString(shareDropboxString);
        entity.setShareOnedriveString(shareOnedriveString);
        entity.setImportCompleted(importCompleted);
        entity.setPassingScore(examInfo.getPassingScore());
        entity.setExamName(examInfo.getExamName());
        entity.setExamNumber(examInfo.getExamNumber());
        entity.setTimeLimit(examInfo.getTimeLimit());
        if (accountCredentials == null) {
            accountCredentials = CredentialsProvider.get(context);
        }
        // Subscription end is read as a UTC instant so the comparison with now does not depend on
        // the device zone.
        AbstractInstant dateCheck = new DateTime(accountCredentials.getSubscriptionEndDateTime(), DateTimeZone.UTC);
        // Guest unless authenticated, active and not yet expired, and only when hasFullAccess is
        // false; an authenticated user whose end date has passed counts as a guest.
        boolean isGuestAdded = !(accountCredentials.isAuthenticated() && accountCredentials.isSubscriptionActive() && dateCheck.isAfterNow()) && !hasFullAccess;
        entity.setAddedByGuest(isGuestAdded);

        final AnswerEditor answerEditor;
        // Without a description answerEditor stays null, which skips the image import below.
        if (examInfo.hasDescription()) {
            answerEditor = examSource.loadDescription(examInfo);
            entity.setDescription(answerEditor.getText());
        } else {
            answerEditor = null;
        }

        // create assigns the id that every later child row and SQL update uses.
        databaseHelper.getExamLibraryDao().create(entity);

        if (answerEditor != null) {
            importImages(answerEditor);
        }

        importStructure(entity, examInfo);

        return entity;
    }

    /**
     * Returns the generated id so createSections can pair it with the section index.
     */
    private long createSection(ExamLibraryEntity examLibraryEntity, SectionInfo sectionInfo) {
        final StructureEntryEntity entity = new StructureEntryEntity();
        entity.setExamLibraryItem(examLibraryEntity);
        entity.setType(StructureEntryEntity.Type.SECTION);
        entity.setName(sectionInfo.getName());

        databaseHelper.getStructureEntryDao().create(entity);

        return entity.getId();
    }

    /**
     * For each section pair (entry id, section index) links every created question whose section
     * index matches; questions whose index matches no section get no section link. Because
     * questions come from all variants, a section links the rows of every variant.
     */
    private void linkVariantQuestions(ExamLibraryEntity examLibraryEntity, Iterable<Pair2<Long, Integer>> questions, Iterable<Pair2<Long, Integer>> sections) {
        for (Pair2<Long, Integer> section : sections) {
            insertStructureLinks(examLibraryEntity, section.getFirst(), collectIdsByOffset(questions, section.getSecond()));
        }
    }

    /**
     * Produces (generated entry id, section index) pairs consumed by linkVariantQuestions.
     */
    private Collection<Pair2<Long, Integer>> createSections(ExamLibraryEntity examLibraryEntity, Iterable<SectionInfo> sections) {
        final Collection<Pair2<Long, Integer>> items = new ArrayList<Pair2<Long, Integer>>();

        for (SectionInfo section : sections) {
            items.add(Pair2.of(createSection(examLibraryEntity, section), section.getIndex()));
        }

        return items;
    }

    /**
     * The structure_entries_questions rows (DatabaseHelper's getStructureEntryQuestionLinkDao
     * serves the sessions' question rows).
     */
    private BaseDao<StructureEntryQuestionLinkEntity> getLinkDao() {
        if (linkDao == null) {
            linkDao = new BaseDao<StructureEntryQuestionLinkEntity>(databaseHelper.getConnectionSource(), StructureEntryQuestionLinkEntity.class) {
            };
        }
        return linkDao;
    }

    /**
     * One link row per id in iteration order; an empty list creates nothing and repeated ids
     * create repeated rows.
     */
    private void insertStructureLinks(ExamLibraryEntity examLibraryEntity, long structureEntryId, Iterable<Long> questionIds) {
        for (Long questionId : questionIds) {
            StructureEntryQuestionLinkEntity entity = new StructureEntryQuestionLinkEntity();
            entity.setExamLibraryItem(examLibraryEntity);
            entity.setStructureEntryId(structureEntryId);
            entity.setQuestionId(questionId);
            getLinkDao().create(entity);
        }
    }

    /**
     * Compares against a question's section index; the Integer is unboxed for the == test, so a
     * null section index would throw NullPointerException.
     */
    private Collection<Long> collectIdsByOffset(Iterable<Pair2<Long, Integer>> questions, int offset) {
        final Collection<Long> ids = new ArrayList<Long>();

        for (Pair2<Long, Integer> question : questions) {
            if (question.getSecond() == offset) {
                ids.add(question.getFirst());
            }
        }

        return ids;
    }

    /**
     * A node with its own content contributes only that content's images and its children are not
     * visited; otherwise the children are collected recursively, and a node with neither yields an
     * empty collection.
     */
    private ImageCollection buildImageNode(ImageNode node) {
        ImageCollection imageCollection = new ImageCollection();
        if (node.hasOwnContent()) {
            imageCollection.addAll(node.getContent().getImages());
        } else {
            imageCollection.addAll(buildImageTree(node.getChildren()));
        }
        return imageCollection;
    }

    private ImageCollection buildImageTree(Iterable<ImageNode> nodes) {
        ImageCollection tree = new ImageCollection();
        for (ImageNode node : nodes) {
            tree.addAll(buildImageNode(node));
        }
        return tree;
    }

    private void importImages(AnswerEditor answerEditor) {
        processImages(answerEditor.getImages());
    }

    private void processImages(Iterable<Image> images) {
        BitmapEncoder.saveImages(images);
    }

    /**
     * questionIndex here is the question's position in the source document, not the running
     * counter. The testlet is resolved first so its id can be set, and exhibits come after create
     * because their rows reference the saved question. Returns (question id, section index) for
     * section linking.
     */
    private Pair2<Long, Integer> createQuestion(ExamLibraryEntity examLibraryEntity, ExamInfo examInfo, int questionIndex, boolean isFirstQuestion) {
        final BaseQuestion source = examSource.getQuestion(examInfo, questionIndex);

        final QuestionEntity entity = new QuestionEntity();
        entity.setExamLibraryItem(examLibraryEntity);

        Testlet testlet = source.getTestlet();
        if (testlet != null) {
            entity.setTestletId(getOrCreateTestlet(examLibraryEntity, testlet));
        }

        entity.setOffset(questionIndex);
        // The flag passed in is the demo decision made by createQuestions, not literally whether
        // this is the first question.
        entity.setAccessibleInDemoVersion(isFirstQuestion);
        entity.setType(source.getType());
        entity.setHasExhibits(source.hasExhibits());
        entity.setContent(source.getContent().getText());
        lastQuestionContent = source.getContent().getText();
        importImages(source.getContent());
        entity.setExplanation(source.getExplanation().getText());
        importImages(source.getExplanation());

        // Runs before the question row is created, so anything it sets on the entity is persisted
        // by the create below.
        source.saveAnswers(databaseHelper, entity);

        databaseHelper.getQuestionDao().create(entity);

        if (source.hasExhibits()) {
            createExhibits(examLibraryEntity, entity, source.getExhibits());
        }

        return Pair2.of(entity.getId(), source.getSectionIndex());
    }

    /**
     * The image is saved first; the row stores only its file name.
     */
    private void createExhibit(ExamLibraryEntity examLibraryEntity, QuestionEntity questionEntity, Exhibit exhibit) {
        BitmapEncoder.saveImage(exhibit.getImage());

        final ExhibitEntity entity = new ExhibitEntity();
        entity.setExamLibraryItem(examLibraryEntity);
        entity.setQuestion(questionEntity);
        entity.setTitle(exhibit.getTitle());
        entity.setFileName(exhibit.getImage().getName());

        databaseHelper.getExhibitDao().create(entity);
    }

    private void createExhibits(ExamLibraryEntity examLibraryEntity, QuestionEntity questionEntity, Iterable<Exhibit> exhibits) {
        for (Exhibit exhibit : exhibits) {
            createExhibit(examLibraryEntity, questionEntity, exhibit);
        }
    }

    /**
     * Java evaluates arguments left to right, so all variants and their questions exist before
     * sections are created and linked, and every link row exists before the demo flags are
     * recomputed.
     */
    private void importStructure(ExamLibraryEntity examLibraryEntity, ExamInfo examInfo) {
        linkVariantQuestions(
                examLibraryEntity,
                createVariants(examLibraryEntity, examInfo),
                createSections(examLibraryEntity, examInfo.getStructure().getSections())
        );

        updateDemoFlags(examLibraryEntity);
    }

    /**
     * Questions sharing one Testlet object save it once: the generated id is stored back on the
     * object, so later calls return it without saving the row or its images again.
     */
    private long getOrCreateTestlet(ExamLibraryEntity examLibraryEntity, Testlet testlet) {
        if (testlet.isSaved()) {
            return testlet.getId();
        } else {
            processTestletImages(testlet);

            TestletEntity testletEntity = new TestletEntity();
            testletEntity.setExamLibraryItem(examLibraryEntity);
            testletEntity.setTestlet(testlet);
            databaseHelper.getTestletDao().create(testletEntity);

            testlet.setId(testletEntity.getId());
            return testletEntity.getId();
        }
    }

    /**
     * Gathers the overview images plus those from the chapter tree and saves them in one call.
     */
    private void processTestletImages(Testlet testlet) {
        ImageCollection imageCollection = new ImageCollection();
        imageCollection.addAll(testlet.getOverview().getImages());
        imageCollection.addAll(buildImageTree(testlet.getChapters()));
        processImages(imageCollection);
    }

    private Collection<Pair2<Long, Integer>> createQuestions(ExamLibraryEntity examLibraryEntity, ExamInfo examInfo, VariantInfo variant, int variantIndex) {
        final Collection<Pair2<Long, Integer>> items = new ArrayList<Pair2<Long, Integer>>();

        int questionIndex = 0;
        for (Integer questionOffset : variant.getQuestionOffsets()) {
            // Demo access goes to the first five questions of each of the first three variants, at
            // most 15 questions; the fourth variant gets none.
            items.add(createQuestion(examLibraryEntity, examInfo, questionOffset, (variantIndex < 3) && (questionIndex < 5)));
            // The instance counter is incremented before reporting, so the listener sees a 1-based
            // count across all variants.
            progressListener.onProgress2(++this.questionIndex, examInfo.getStructure().getQuestionCount());
            questionIndex++;
        }

        return items;
    }

    /**
     * The entry is created first so its id exists for the link rows; its demo flag here is
     * provisional and is recomputed later. The returned pairs are reused for section linking.
     */
    private Collection<Pair2<Long, Integer>> createVariant(ExamLibraryEntity examLibraryEntity, ExamInfo examInfo, VariantInfo variant, int index) {
        final StructureEntryEntity entity = new StructureEntryEntity();
        entity.setExamLibraryItem(examLibraryEntity);
        entity.setAccessibleInDemoVersion(index < 3);
        entity.setName(variant.getName());
        entity.setType(StructureEntryEntity.Type.VARIANT);

        databaseHelper.getStructureEntryDao().create(entity);

        Collection<Pair2<Long, Integer>> questions = createQuestions(examLibraryEntity, examInfo, variant, index);
        Collection<Long> questionIds = new ArrayList<Long>();
        for (Pair2<Long, Integer> question : questions) {
            questionIds.add(question.getFirst());
        }
        insertStructureLinks(examLibraryEntity, entity.getId(), questionIds);

        return questions;
    }

    private Collection<Pair2<Long, Integer>> createVariants(ExamLibraryEntity examLibraryEntity, ExamInfo examInfo) {
        final Collection<Pair2<Long, Integer>> items = new ArrayList<Pair2<Long, Integer>>();

        int index = 0;
        for (VariantInfo variant : examInfo.getStructure().getVariants()) {
            items.addAll(createVariant(examLibraryEntity, examInfo, variant, index));
            index++;
        }

        return items;
    }

    /**
     * Question flags must be copied onto link rows first, because the structure-entry update
     * counts flagged link rows.
     */
    private void updateDemoFlags(ExamLibraryEntity examLibraryEntity) {
        updateQuestionDemoFlags(examLibraryEntity);
        updateStructureEntryDemoFlags(examLibraryEntity);
    }

    /**
     * Marks each structure entry of this library accessible when at least one of its link rows
     * carries the flag 1, otherwise not. This overrides the creation-time value: a section holding
     * any demo question becomes accessible, and an early variant with no questions becomes
     * inaccessible.
     */
    private void updateStructureEntryDemoFlags(ExamLibraryEntity examLibraryEntity) {
        String sql = String.format(
                "UPDATE %s SET %s = " +
                        "( ( SELECT count(%s.%s) FROM %s WHERE %s.%s = %s.%s AND %s.%s = 1 ) > 0 ) WHERE %s.%s = %s",
                "structure_entries", "is_accessible_in_demo_version",
                "structure_entries_questions", "_id", "structure_entries_questions",
                "structure_entries_questions", "structure_entry_id", "structure_entries", "_id",
                "structure_entries_questions", "is_accessible_in_demo_version",
                "structure_entries", "exam_library_item_id", examLibraryEntity.getId()
        );
        databaseHelper.getStructureEntryDao().getDao().updateRaw(sql);
    }

    /**
     * Copies each linked question's demo flag onto its link rows, limited to this library's links.
     */
    private void updateQuestionDemoFlags(ExamLibraryEntity examLibraryEntity) {
        String sql = String.format(
                "UPDATE %s SET %s = " +
                        "( SELECT %s.%s FROM %s WHERE %s.%s = %s.%s ) WHERE %s.%s = %s",
                "structure_entries_questions", "is_accessible_in_demo_version",
                "questions", "is_accessible_in_demo_version", "questions",
                "questions", "_id", "structure_entries_questions", "question_id",
                "structure_entries_questions", "exam_library_item_id", examLibraryEntity.getId()
        );
        databaseHelper.getStructureEntryQuestionLinkDao().getDao().updateRaw(sql);
    }

    /**
     * Conditions are tested in order and the first match decides the exception thrown.
     */
    @Override
    public ExamLibraryEntity call() throws SQLException {
        try {
            return createExamLibrary();
        } catch (Exception e) {
            Throwable throwable = e;
            String errorMessage = e.getMessage();
            System.out.println("!!! error " + throwable + " " + errorMessage + " " + e.getCause() + " " + questionIndex);
            // A DecryptExamKeyException without a message uses its key as the text for the checks
            // below.
            if (throwable instanceof DecryptExamKeyException) {
                System.out.println("!!! error in ");
                DecryptExamKeyException dek = (DecryptExamKeyException) throwable;
                if (errorMessage == null) {
                    errorMessage = dek.getKey();
                }
            }
            if (errorMessage != null) {
                // These network-related substrings all collapse to the generic "Server error".
                if (errorMessage.contains("EHOSTUNREACH")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.contains("ETIMEDOUT")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.contains("Server error")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.contains("ECONNRESET")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.contains("ECONNREFUSED")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.contains("ETIMEDOUT")) {
                    throw new RuntimeException("Server error");
                }
                if (errorMessage.equals("Connection reset")) {
                    throw new RuntimeException("Server error");
                }
                // Messages containing these substrings are passed on unchanged.
                if (errorMessage.contains("support")) {
                    throw new RuntimeException(errorMessage);
                }
                if (errorMessage.contains("Unable to resolve")) {
                    throw new RuntimeException(errorMessage);
                }
                if (errorMessage.contains("RetrofitError")) {
                    throw new RuntimeException("Server error");
                }
                // Passed on unchanged only when shorter than 50 characters.
                if (errorMessage.contains("ncorrect") && errorMessage.length() < 50) {
                    throw new RuntimeException(errorMessage);
                }
                // Builds a message naming the failing question and a preview of its text: "<br />"
                // becomes a space and text over 50 characters keeps its first 49 plus "...". A
                // failure on the third question overall gives the counter 2 and the text "№3".
                if (errorMessage.contains("image.Image.getName") && errorMessage.contains("null object")) {
                    String content = lastQuestionContent != null ? lastQuestionContent : "";
                    content = content.replaceAll("<br />", " ");
                    String preview = content.length() > 50 ? content.substring(0, 49) + "..." : content;
                    throw new RuntimeException("Error with IMAGE in question №" + (questionIndex + 1) + ". ('" + preview + "')");
                }
                // Fallback for lengths 6 to 79: up to 20 characters gets a prefix, so "Timeout"
                // becomes "Server error: Timeout", while longer ones pass as-is.
                if (errorMessage.length() > 5 && errorMessage.length() < 80) {
                    if (errorMessage.length() < 21) {
                        throw new RuntimeException("Server error: " + errorMessage);
                    }
                    throw new RuntimeException(errorMessage);
                }
            }
            // Null, very short or long messages, and anything unmatched above, reach the caller
            // wrapped in an SQLException.
            throw new SQLException(e);
        }
    }

}
