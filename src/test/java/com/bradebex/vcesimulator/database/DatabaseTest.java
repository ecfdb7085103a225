/*
 * Opens the app's database through DatabaseAccess.getHelper after giving the shadow package a
 * signing certificate, then checks the schema and the DAO queries. Small helpers each build one
 * entity and create it at once, so generated ids exist for the assertions that follow. Tests cover
 * the table list, category tree queries, exam lookups by library item and category, session state
 * filters, per-session answer counts with cascading delete, and a range session built from demo
 * questions. Teardown releases the database after each test.
 */
package com.bradebex.vcesimulator.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamLibraryType;
import unnamed.ExamSession;
import unnamed.QuestionType;

/**
 * The database as the app gets it (DatabaseAccess.getHelper). The plain Application stands in for
 * the app's own, which starts imports this test does not need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host supplies the signing certificate the database password is derived from.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Order matters: the certificate must be in place before getHelper opens the database.
        info.signatures = new Signature[]{new Signature(readCertificate())};
        helper = DatabaseAccess.getHelper(context);
    }

    @After
    public void tearDown() {
        DatabaseAccess.releaseDatabase();
    }

    /**
     * Copies the DER resource into memory in 1 KB chunks until read returns no more bytes.
     */
    private static byte[] readCertificate() throws Exception {
        try (InputStream in = DatabaseTest.class.getResourceAsStream("/db/test-signing-cert.der")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The crc32 also sets the hash and the file name, so, for example, 7 gives "hash7" and
     * "exam7.vce", which keeps items distinct.
     */
    private ExamLibraryEntity libraryItem(long crc32) {
        ExamLibraryEntity item = new ExamLibraryEntity();
        item.setType(ExamLibraryType.STANDARD);
        item.setHash("hash" + crc32);
        item.setCrc32(crc32);
        item.setOriginalFileName("exam" + crc32 + ".vce");
        helper.getExamLibraryDao().create(item);
        return item;
    }

    private Exam exam(ExamLibraryEntity item, CategoryEntity category, String name) {
        Exam exam = new Exam();
        exam.setExamLibraryItem(item);
        exam.setCategory(category);
        exam.setName(name);
        helper.getExamDao().create(exam);
        return exam;
    }

    private CategoryEntity category(CategoryEntity parent, String name) {
        CategoryEntity category = new CategoryEntity();
        category.setName(name);
        category.setParentCategory(parent);
        helper.getCategoryDao().create(category);
        return category;
    }

    /**
     * The session stores the exam's library item id beside the exam link, and answer rows copy
     * that id from the session.
     */
    private ExamSession session(Exam exam, boolean finished, boolean displayable) {
        ExamSession session = new ExamSession();
        session.setExam(exam);
        session.setExamLibraryItemId(exam.getExamLibraryItemId());
        session.setFinished(finished);
        session.setDisplayable(displayable);
        helper.getSessionDao().create(session);
        return session;
    }

    /**
     * Ids are kept in list order, so list comparisons with these ids also check the order a query
     * returns.
     */
    private static List<Long> ids(List<? extends com.welritix.utilsdk.database.model.BaseEntity> entities) {
        List<Long> ids = new ArrayList<>();
        for (com.welritix.utilsdk.database.model.BaseEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    @Test
    public void newDatabaseHasEveryTable() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table. containsAll lets extra tables, such as Android's
        // metadata table, exist without failing the check.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertTrue(tables.containsAll(Arrays.asList("exam_library", "structure_entries", "questions", "testlets", "exhibits",
                "structure_entries_questions", "categories", "exams", "sessions", "sessions_questions")));
    }

    @Test
    public void categoriesNestAndSubtreeIsFound() {
        CategoryEntity top = category(null, "Top");
        CategoryEntity child = category(top, "Child");
        CategoryEntity grandChild = category(child, "Grandchild");
        CategoryEntity other = category(null, "Other");
        ExamLibraryEntity item = libraryItem(7);
        exam(item, top, "a");
        exam(item, grandChild, "b");
        exam(item, other, "c");

        // getChildren returns direct children only, so the grandchild is not listed under top.
        assertEquals(Arrays.asList(child.getId()), ids(helper.getCategoryDao().getChildren(top)));
        // A null parent lists top-level categories. Other comes before Top, the reverse of
        // creation order and the same as name order.
        assertEquals(Arrays.asList(other.getId(), top.getId()), ids(helper.getCategoryDao().getChildren((CategoryEntity) null)));
        // Unlike getChildren, this walks every level below top and leaves top itself out.
        assertEquals(Arrays.asList(child.getId(), grandChild.getId()), ids(helper.getCategoryDao().findSubcategories(top)));
        // Exams a (in top) and b (in the grandchild) give 2; exam c sits in another tree and is
        // not counted.
        assertEquals(2, helper.getExamDao().countAllInCategory(helper, top));
        assertEquals(child.getId(), helper.getCategoryDao().findByParentAndName(top.getId(), "Child").getId());
    }

    @Test
    public void examsAreFoundByLibraryItemAndCategoryWithoutTheSample() {
        ExamLibraryEntity item = libraryItem(11);
        ExamLibraryEntity otherItem = libraryItem(12);
        CategoryEntity category = category(null, "C");
        Exam sample = exam(item, null, "Exam Sample");
        Exam inCategory = exam(item, category, "In category");
        Exam topLevel = exam(otherItem, null, "Top level");

        // In a fresh database the first exam created gets id 1. findIdsForLibraryItems then
        // returns the other two exams of both items, with the sample left out.
        assertEquals(1, sample.getId());
        // The sample exam (id 1) is never taken for reimport or logout clean-up.
        assertEquals(Arrays.asList(inCategory.getId(), topLevel.getId()),
                helper.getExamDao().findIdsForLibraryItems(Arrays.asList(item.getIdValue(), otherItem.getIdValue())));
        assertEquals(Arrays.asList(inCategory.getId()), ids(helper.getExamDao().findByCategory(category)));
        // A null category returns uncategorized exams, and unlike the id lookup above, this one
        // includes the sample.
        assertEquals(Arrays.asList(sample.getId(), topLevel.getId()), ids(helper.getExamDao().findByCategory((CategoryEntity) null)));
        // Only the pair of category C and item has an exam; otherItem's only exam has no category.
        assertTrue(helper.getExamDao().existsForEntity(category.getIdValue(), item));
        assertFalse(helper.getExamDao().existsForEntity(category.getIdValue(), otherItem));
    }

    @Test
    public void pendingAndCompletedSessionsAreToldApart() {
        Exam exam = exam(libraryItem(21), null, "E");
        Exam otherExam = exam(libraryItem(22), null, "F");
        // Pending means unfinished and displayable. The unfinished, non-displayable session
        // created next is excluded from both lists.
        ExamSession pending = session(exam, false, true);
        ExamSession completed = session(exam, true, true);
        session(exam, false, false);
        ExamSession otherPending = session(otherExam, false, true);

        assertEquals(Arrays.asList(pending.getId()), ids(helper.getSessionDao().findPendingSessions(exam)));
        assertEquals(Arrays.asList(completed.getId()), ids(helper.getSessionDao().findCompletedSessions(exam)));
        // With null, pending sessions of every exam are returned. The comparison uses sets because
        // no order is asserted.
        assertEquals(new HashSet<>(Arrays.asList(pending.getId(), otherPending.getId())),
                new HashSet<>(ids(helper.getSessionDao().findPendingSessions(null))));
    }

    private void answer(ExamSession session, long questionId, boolean correct, boolean marked, String answers) {
        SessionQuestionEntity row = new SessionQuestionEntity();
        row.setExamLibraryItemId(session.getExamLibraryItemId());
        row.setSessionId(session.getIdValue());
        row.setQuestionId(questionId);
        row.setType(QuestionType.SINGLE_CHOICE);
        row.setCorrect(correct);
        row.setMarked(marked);
        // Leaving answers unset models an unanswered question.
        if (answers != null) {
            row.setAnswers(answers);
        }
        helper.getSessionQuestionDao().create(row);
    }

    @Test
    public void sessionAnswerCounts() {
        Exam exam = exam(libraryItem(31), null, "E");
        ExamSession session = session(exam, false, true);
        ExamSession other = session(exam, false, true);
        answer(session, 1, true, false, "{\"0\":true}");
        answer(session, 2, false, true, "{\"0\":false}");
        answer(session, 3, false, true, null);
        answer(session, 4, false, false, null);
        answer(other, 1, true, true, "{}");

        // Expected counts for this session: correct 1 (q1); incorrect 3 (q2 to q4, unanswered ones
        // included); marked 2 (q2, q3); incomplete 2 (q3, q4, which have no answers). The row of
        // the other session is counted in none of them.
        assertEquals(1, helper.getSessionQuestionDao().countCorrectAnswers(session));
        assertEquals(3, helper.getSessionQuestionDao().countIncorrectQuestions(session));
        assertEquals(2, helper.getSessionQuestionDao().countMarkedQuestions(session));
        assertEquals(2, helper.getSessionQuestionDao().countIncompletedQuestions(session));

        // Deleting the session removes its answer rows too.
        helper.getSessionDao().delete(session);
        // Four of the five rows belonged to the deleted session, so only the other session's row
        // remains.
        assertEquals(1, helper.getSessionQuestionDao().getAll().size());
    }

    private void question(ExamLibraryEntity item, int offset, boolean inDemo) {
        com.welritix.utilsdk.database.model.QuestionEntity question = new com.welritix.utilsdk.database.model.QuestionEntity();
        question.setExamLibraryItem(item);
        question.setOffset(offset);
        question.setAccessibleInDemoVersion(inDemo);
        question.setType(QuestionType.FILL_IN_THE_BLANK);
        question.setContent("q" + offset);
        question.setExplanation("");
        question.setAnswers("{}");
        helper.getQuestionDao().create(question);
    }

    @Test
    public void rangeSessionStoresTrainingDemoFilterAndTimeLimit() {
        ExamLibraryEntity item = libraryItem(41);
        Exam exam = exam(item, null, "E");
        question(item, 0, true);
        question(item, 1, false);
        question(item, 2, true);

        // Callers pass learning mode, the purchased flag and the time limit in ms.
        ExamSession session = helper.getSessionDao().createNumberedRangeSession(RuntimeEnvironment.getApplication(), helper,
                exam, true, false, 1, 3, "Range", 90000L);

        // Reading the session back by id checks the stored values rather than the object the DAO
        // returned.
        ExamSession stored = helper.getSessionDao().getById(session.getIdValue());
        assertTrue(stored.isTraining());
        assertTrue(stored.isDisplayable());
        assertEquals(90000L, stored.getTimeLimit());
        // Unpurchased: only the two demo questions of the range.
        assertEquals(2, stored.getQuestionCount());
        // No answers exist yet, so every question in the session counts as incomplete.
        assertEquals(2, helper.getSessionQuestionDao().countIncompletedQuestions(stored));
        // A new range session is unfinished and displayable, so it is listed as pending for its
        // exam.
        assertEquals(Arrays.asList(stored.getId()), ids(helper.getSessionDao().findPendingSessions(exam)));
    }
}
