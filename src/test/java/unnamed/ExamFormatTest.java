package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradebex.vcesimulator.StartApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exam file reader, in the real app host (StartApp.Host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class ExamFormatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ExamDocument.Loader loader;
    private File sample;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        loader = ExamDocument.createLoader(context);
        sample = folder.newFile("Exam Sample.vce");
        try (InputStream in = context.getAssets().open("Exam Sample.vce");
             FileOutputStream out = new FileOutputStream(sample)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Test
    public void sampleReadsWithSectionsVariantsQuestionsAndTestlet() {
        ExamDocument document = ExamLoader.load(loader, sample, false);
        assertNotNull(document);
        assertEquals(ExamLibraryType.CASE_STUDY, document.getType());
        ExamInfo info = document.getExamInfo();
        assertEquals("Exam Sample", info.getExamName());
        assertEquals(700, info.getPassingScore());
        assertEquals(90, info.getTimeLimit());
        assertTrue(document.loadDescription(info).getText().contains("<img src="));

        List<String> sections = new ArrayList<>();
        for (SectionInfo section : info.getStructure().getSections()) {
            sections.add(section.getName());
        }
        assertEquals(Arrays.asList("Basics", "Interactive"), sections);
        ExamList variants = info.getStructure().getVariants();
        assertEquals("Exam A", variants.get(0).getName());
        assertEquals("Exam B", variants.get(1).getName());
        // the unsupported item of Exam A is dropped
        assertEquals(11, document.getRealQuestionCount());
        assertEquals(document.getRealQuestionCount(), document.getLoadedQuestionCount());

        List<QuestionType> types = new ArrayList<>();
        for (int offset : variants.get(0).getQuestionOffsets()) {
            BaseQuestion question = document.getQuestion(info, offset);
            types.add(question.getType());
            assertTrue(question.getContent().getText().length() > 0);
        }
        assertEquals(Arrays.asList(QuestionType.SINGLE_CHOICE, QuestionType.MULTIPLE_CHOICE,
                QuestionType.FILL_IN_THE_BLANK, QuestionType.HOT_AREA, QuestionType.POINT_AND_SHOOT,
                QuestionType.SELECT_AND_PLACE, QuestionType.REORDER_LIST, QuestionType.CONNECT,
                QuestionType.CREATE_TREE), types);

        BaseQuestion multiple = document.getQuestion(info, variants.get(0).getQuestionOffsets().get(1));
        assertEquals("Address plan", multiple.getExhibits().get(0).getTitle());
        assertNull(multiple.getTestlet());
        assertEquals(1, multiple.getSectionIndex());

        BaseQuestion inTestlet = document.getQuestion(info, variants.get(0).getQuestionOffsets().get(5));
        Testlet testlet = inTestlet.getTestlet();
        assertEquals("Contoso case study", testlet.getTitle());
        assertEquals("Network diagram", testlet.getExhibits().get(0).getTitle());
        assertEquals(2, testlet.getChapters().size());
        assertTrue(testlet.getChapters().get(0).hasOwnContent());
        assertEquals("Servers", testlet.getChapters().get(1).getChildren().get(0).getTitle());
        // its answer picture is drawn in front of the explanation
        assertTrue(inTestlet.getExplanation().getText().startsWith("<div><img src="));
        document.release();
    }

    @Test
    public void limitedLoadKeepsTheDemoPart() {
        ExamDocument document = ExamLoader.load(loader, sample, true);
        assertNotNull(document);
        // Exam A keeps its first 5 questions, Exam B its 2
        assertEquals(7, document.getLoadedQuestionCount());
        assertEquals(11, document.getRealQuestionCount());
        document.release();
    }

    @Test
    public void fileFailingVerifyIsRefused() throws IOException {
        byte[] bytes = Files.readAllBytes(sample.toPath());
        bytes[bytes.length - 1] ^= 0x55; // damaged footer
        File broken = folder.newFile("broken.vce");
        Files.write(broken.toPath(), bytes);
        assertNull(ExamLoader.load(loader, broken, false));

        File truncated = folder.newFile("truncated.vce");
        Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(sample.toPath()), 100));
        assertNull(ExamLoader.load(loader, truncated, false));
    }
}
