package com.bradebex.vcesimulator.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.task.ExamLibraryImporter;
import com.bradebex.vcesimulator.view.question.ChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.MultipleChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.QuestionView;
import com.bradebex.vcesimulator.view.question.SingleChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswersContainerView;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnswerColorResolver;
import unnamed.ChoiceAnswer;
import unnamed.ChoiceQuestion;
import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamDocument;
import unnamed.ExamFileBuilder;
import unnamed.ExamLoader;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.Question;
import unnamed.QuestionSessionLoader;
import unnamed.QuestionType;

/**
 * Taking an exam of the imported sample: a whole-exam (variant "Exam A") session created through
 * SessionDao, its questions loaded by row id as the question pages load them, answered in the choice
 * question views, and marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakeExamTest {

    Context context;
    DatabaseHelper helper;
    ExamSession session;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(readResource("/db/test-signing-cert.der"))};
        helper = DatabaseAccess.getHelper(context);
        AnswerColorResolver.putBoolean(context, PreferenceKeys.SHUFFLE_ANSWERS, true);

        File sample = writeChoiceSample(new File(context.getFilesDir(), "Exam Sample.vce"));
        ExamDocument document = ExamLoader.load(ExamDocument.createLoader(context), sample, false);
        // As VceSimulatorApplication imports the sample: the library item, then its exam row.
        ExamLibraryEntity item = new ExamLibraryImporter(context.getFilesDir(), (done, total) -> { }, helper, document,
                Crc32Util.compute(sample), context, true, null, null, null).call();
        document.release();
        Exam exam = new Exam();
        exam.setExamLibraryItem(item);
        exam.setSize(sample.length());
        exam.setName("Exam Sample");
        helper.getExamDao().create(exam);
        StructureEntryEntity variant = null;
        for (StructureEntryEntity entry : helper.getStructureEntryDao().getAll()) {
            if (entry.getType() == StructureEntryEntity.Type.VARIANT && "Exam A".equals(entry.getName())) {
                variant = entry;
            }
        }
        session = helper.getSessionDao().createSingleEntrySession(context, helper, exam, false, true, variant,
                "Exam A", "Exam ", 0);
    }

    @After
    public void tearDown() {
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void wholeExamSessionScoresSingleChoiceRightAndMultipleChoiceWrong() {
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        assertEquals(session.getQuestionCount(), rows.getFirst().size());
        long singleRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.SINGLE_CHOICE));
        long multipleRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.MULTIPLE_CHOICE));

        // Single choice: DHCP, then DNS; the radio rows leave only DNS checked.
        ChoiceQuestionView single = show(SingleChoiceQuestionView.build(context), singleRow);
        click(single, "DHCP");
        click(single, "DNS");
        // Multiple choice: one right range and the public one.
        ChoiceQuestionView multiple = show(MultipleChoiceQuestionView.build(context), multipleRow);
        click(multiple, "10.0.0.0/8");
        click(multiple, "8.8.8.0/24");

        SessionQuestionEntity singleEntity = helper.getSessionQuestionDao().getById(singleRow);
        SessionQuestionEntity multipleEntity = helper.getSessionQuestionDao().getById(multipleRow);
        assertTrue(singleEntity.isCorrect());
        assertFalse(multipleEntity.isCorrect());

        // A page built again shows the answers in the order and with the checks given.
        ChoiceQuestion reloaded = (ChoiceQuestion) QuestionSessionLoader.loadSessionQuestionById(context, multipleRow).getFirst();
        ChoiceQuestion shown = multiple.getQuestion();
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < reloaded.getAnswers().size(); i++) {
            ChoiceAnswer answer = reloaded.getAnswers().get(i);
            assertEquals(shown.getAnswers().get(i).getContent().getText(), answer.getContent().getText());
            assertEquals(String.valueOf((char) ('A' + i)), answer.getLetter());
            if (answer.isChecked()) {
                checked.add(answer.getContent().getText());
            }
        }
        assertEquals(2, checked.size());
        assertTrue(checked.containsAll(Arrays.asList("10.0.0.0/8", "8.8.8.0/24")));

        // The results screen's score: correct answers over the session's questions, rounded.
        int correct = helper.getSessionQuestionDao().countCorrectAnswers(session);
        assertEquals(1, correct);
        assertEquals(Math.round(100f / session.getQuestionCount()), Math.round((float) correct / session.getQuestionCount() * 100));
    }

    @Test
    public void markedFilterHoldsTheMarkedRowsAndLoadsThemByRowId() {
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        long fillInRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.FILL_IN_THE_BLANK));
        assertTrue(helper.getStructureEntryQuestionLinkDao().getMarkedQuestionIds(session).getFirst().isEmpty());

        // As QuestionFragment.setQuestionMarked stores a mark.
        SessionQuestionEntity entity = helper.getSessionQuestionDao().getById(fillInRow);
        entity.setMarked(true);
        helper.getSessionQuestionDao().update(entity);

        Pair2<List<Long>, List<QuestionType>> marked = helper.getStructureEntryQuestionLinkDao().getMarkedQuestionIds(session);
        assertEquals(Arrays.asList(fillInRow), marked.getFirst());
        assertEquals(Arrays.asList(QuestionType.FILL_IN_THE_BLANK), marked.getSecond());
        Pair2<Question, SessionQuestionEntity> page = QuestionSessionLoader.loadSessionQuestionById(context, marked.getFirst().get(0));
        assertTrue(page.getSecond().isMarked());
        assertTrue(page.getFirst().getContent().getText().contains("HTTPS"));
        assertEquals(1, helper.getSessionQuestionDao().countMarkedQuestions(session));
    }

    /**
     * Binds the row's question as QuestionFragment does; answer changes are saved the way
     * QuestionFragment.saveSessionQuestion saves them.
     */
    private ChoiceQuestionView show(ChoiceQuestionView view, long row) {
        Pair2<Question, SessionQuestionEntity> page = QuestionSessionLoader.loadSessionQuestionById(context, row);
        SessionQuestionEntity entity = page.getSecond();
        QuestionView.SaveSessionQuestionListener save = question -> {
            question.saveStateTo(entity);
            entity.setCorrect(question.isCorrect());
            helper.getSessionQuestionDao().update(entity);
        };
        view.initialize();
        view.bind(session.getExamLibraryItemId(), page.getFirst(), save);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void click(ChoiceQuestionView view, String answerText) {
        ChoiceQuestionAnswersContainerView container = view.findViewById(R.id.answers);
        List<ChoiceQuestionAnswerView> rows = new ArrayList<>(container.getAnswerViews());
        List<ChoiceAnswer> answers = view.getQuestion().getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getContent().getText().contains(answerText)) {
                rows.get(i).performClick();
                return;
            }
        }
        throw new AssertionError("No answer " + answerText);
    }

    /**
     * The sample's variant "Exam A" with its choice and fill-in questions (the first three of the
     * sample, as ExamFileBuilder.sample writes them): the readers of the sample's other kinds are
     * not built yet, and the importer stops at them.
     */
    private static File writeChoiceSample(File target) throws IOException {
        byte[] exhibit = ExamFileBuilder.png(20, 20, 0xcc3333);
        ExamFileBuilder b = new ExamFileBuilder();
        b.header("Exam Sample", "SAMPLE-001", 700, 90, ExamFileBuilder.text(null, "The sample's choice questions."),
                "Basics", "Interactive");
        b.i(1);
        b.raw(0).i(1);
        b.raw(0).raw(new byte[4]).i(3);
        b.item(1, 0, 1, "Which protocol resolves host names to addresses?", "DNS maps names to addresses.", new byte[0])
                .block(new ExamFileBuilder().b(true).i(3)
                        .block(ExamFileBuilder.text(null, "DNS")).b(true)
                        .block(ExamFileBuilder.text(null, "DHCP")).b(false)
                        .block(ExamFileBuilder.text(null, "ARP")).b(false));
        b.item(1, 1, 1, "Which of these are private IPv4 ranges? (Choose two.)", "RFC 1918 defines them.",
                ExamFileBuilder.exhibits(exhibit, "Address plan"))
                .block(new ExamFileBuilder().b(false).i(3)
                        .block(ExamFileBuilder.text(null, "10.0.0.0/8")).b(true)
                        .block(ExamFileBuilder.text(null, "192.168.0.0/16")).b(true)
                        .block(ExamFileBuilder.text(null, "8.8.8.0/24")).b(false));
        b.item(2, 0, 1, "Type the default port of HTTPS.", "HTTPS listens on 443.", new byte[0])
                .block(new ExamFileBuilder().b(false).b(true).b(true).i(1).s("443"));
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(ExamFileBuilder.file(b.toByteArray(), 1));
        }
        return target;
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = TakeExamTest.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
