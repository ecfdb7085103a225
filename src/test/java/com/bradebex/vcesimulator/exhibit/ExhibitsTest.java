/*
 * Robolectric tests that open the exhibit, testlet, case-study and image screens over the sample
 * exam that StartApp.Host imports. setUp takes the first stored exam and the structure entry of
 * type VARIANT named "Exam A", and creates a single-entry session from them. It also builds a bare
 * host activity. Each test calls a screen's launch() from that host or from an already open
 * screen, then open() pops the recorded intent, checks its target class and builds the real
 * activity from it. After a launch, the test must open that intent before a later start is read
 * from the same activity.
 */
package com.bradebex.vcesimulator.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.CaseStudyActivity;
import com.bradebex.vcesimulator.activity.ImageActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.activity.casestudy.TestletActivity;
import com.bradebex.vcesimulator.activity.casestudy.TestletChapterContentActivity;
import com.bradebex.vcesimulator.activity.exhibit.ExhibitsActivity;
import com.bradebex.vcesimulator.activity.exhibit.TestletExhibitsActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.welritix.utilsdk.database.model.ExhibitEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.database.model.TestletEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import unnamed.AnswerEditorImpl;
import unnamed.CaseStudy;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Exhibit;
import unnamed.Pair2;
import unnamed.QuestionType;
import unnamed.Testlet;

/**
 * Exhibits, testlets, case studies and images of the sample exam the app imports on its first start,
 * each screen opened by the intent its own launch() builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class ExhibitsTest {
    private Context context;
    private DatabaseHelper helper;
    /**
     * Created fresh in each setUp; the first test moves its current question before launching.
     */
    private ExamSession session;
    /**
     * Bare activity the launch() calls start from; open(type) reads its recorded starts.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The app's own first start (StartApp.Host) imported the sample exam.
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseAccess.getHelper(context);
        // Takes the first exam the DAO returns, which the sample import is expected to have
        // stored.
        Exam exam = helper.getExamDao().getAll().get(0);
        StructureEntryEntity variant = null;
        // Scans every structure entry. If several VARIANT entries are named "Exam A", the last one
        // wins; if there is none, variant stays null and is passed on as null.
        for (StructureEntryEntity entry : helper.getStructureEntryDao().getAll()) {
            if (entry.getType() == StructureEntryEntity.Type.VARIANT && "Exam A".equals(entry.getName())) {
                variant = entry;
            }
        }
        session = helper.getSessionDao().createSingleEntrySession(context, helper, exam, false, true, variant,
                "Exam A", "Exam ", 0);

        // setup() takes the host through create, start and resume, so it can start activities like
        // a running screen.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // StartApp.Host drops the event bus subscribers and launch guards after each test.
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void questionWithTwoExhibitsShowsEachOnItsOwnPage() {
        // Returns two parallel lists: row ids in the first and question types in the second, at
        // the same positions.
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        // indexOf finds the first multiple-choice question, and its position picks the matching
        // row id. If no such question existed, indexOf would give -1 and get would throw.
        long multipleRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.MULTIPLE_CHOICE));
        // The session stands on another question (as in a filtered view): the screen still shows
        // the exhibits of the question it was opened from.
        session.setCurrentQuestionIndex(0);
        // Stored through the DAO so the moved index is in the database before the screen is
        // launched.
        helper.getSessionDao().update(session);

        // The row id, not the session's current index, tells the screen which question's exhibits
        // to show.
        ExhibitsActivity.launch(host, session, multipleRow);
        ExhibitsActivity exhibits = open(ExhibitsActivity.class);
        ViewPager pager = exhibits.findViewById(R.id.exhibits);
        assertEquals(2, pager.getAdapter().getCount());
        // each page holds its own image: the sample's "Address plan" is 20 px wide, "Routing table" 30 px
        assertEquals(20, exhibitWidth(exhibits, pager, 0));
        // Different widths per page prove each page shows its own exhibit rather than the same
        // image twice.
        assertEquals(30, exhibitWidth(exhibits, pager, 1));

        pager.setCurrentItem(1);
        // The looper is drained after the page change so work posted by the change has run before
        // the subtitle is read.
        idle();
        // Only the end of the subtitle is compared: the page's position, the exhibit count and the
        // exhibit name.
        assertTrue(exhibits.getSupportActionBar().getSubtitle().toString().endsWith("exhibit 2 of 2: Routing table"));
    }

    @Test
    public void exhibitsOpenFromTheQuestionPage() {
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        // The test uses this list position as the pager position, so it relies on the pager
        // listing questions in the same order.
        int multiple = rows.getSecond().indexOf(QuestionType.MULTIPLE_CHOICE);
        QuestionActivity.launch(host, session, QuestionActivity.Mode.NORMAL);
        QuestionActivity question = open(QuestionActivity.class);
        ViewPager questions = question.findViewById(R.id.questions);
        // Selecting the page and idling lets the pager create that page's fragment before it is
        // fetched.
        questions.setCurrentItem(multiple);
        idle();

        // The exhibits button of the selected question page starts ExhibitsActivity from the
        // question screen.
        page(questions, multiple).getView().findViewById(R.id.exhibits).performClick();
        // Read from the question screen, not the host, because the question screen made this
        // start.
        ExhibitsActivity exhibits = open(question, ExhibitsActivity.class);
        assertEquals(2, ((ViewPager) exhibits.findViewById(R.id.exhibits)).getAdapter().getCount());
    }

    @Test
    public void testletOverviewChapterAndExhibitsOpen() {
        // The question screen's case study item opens the testlet of the question shown.
        QuestionActivity.launch(host, session, QuestionActivity.Mode.NORMAL);
        QuestionActivity question = open(QuestionActivity.class);
        ViewPager questions = question.findViewById(R.id.questions);
        // Steps through the pages until the case-study menu item turns visible, stopping after the
        // last page. The assert afterwards fails if no question shows a case study.
        for (int i = 0; i < questions.getAdapter().getCount() && !caseStudyShown(question); i++) {
            questions.setCurrentItem(i);
            idle();
        }
        assertTrue(caseStudyShown(question));
        // Drops the starts recorded so far, so the next open() sees only the testlet screen's
        // intent.
        shadowOf(question).clearNextStartedActivities();
        // The handler is called directly with the menu's own item, the same path a tap on the item
        // takes.
        question.onOptionsItemSelected(shadowOf(question).getOptionsMenu().findItem(R.id.caseStudy));
        TestletActivity testlet = open(question, TestletActivity.class);
        ViewPager pager = testlet.findViewById(R.id.pager);
        // Two pages: the overview at position 0 and the chapter contents at position 1.
        assertEquals(2, pager.getAdapter().getCount());

        Fragment overview = page(pager, 0);
        assertTrue(text(overview.getView().findViewById(R.id.overview)).contains("Contoso runs two offices."));
        Button exhibitsButton = overview.getView().findViewById(R.id.exhibits);
        exhibitsButton.performClick();
        TestletExhibitsActivity exhibits = open(testlet, TestletExhibitsActivity.class);
        assertEquals(1, ((ViewPager) exhibits.findViewById(R.id.exhibits)).getAdapter().getCount());
        // The title of the testlet exhibits screen is the name of the exhibit shown.
        assertEquals("Network diagram", exhibits.getSupportActionBar().getTitle().toString());

        pager.setCurrentItem(1);
        idle();
        ListView contents = page(pager, 1).getView().findViewById(R.id.contents);
        // Three rows, of which position 1 is a group of chapters and position 2 a chapter.
        assertEquals(3, contents.getAdapter().getCount());
        // a group of chapters opens nothing
        contents.performItemClick(null, 1, 1);
        // Null means nothing was started since open() consumed the testlet exhibits intent.
        assertNull(shadowOf(testlet).getNextStartedActivity());
        contents.performItemClick(null, 2, 2);
        TestletChapterContentActivity chapter = open(testlet, TestletChapterContentActivity.class);
        assertEquals("Servers", chapter.getSupportActionBar().getTitle().toString());
        assertTrue(text(chapter.findViewById(R.id.chapterContent)).contains("Two file servers."));
    }

    @Test
    public void testletExhibitsTitleFollowsThePage() {
        // A second exhibit reusing the first one's image gives the testlet two pages without new
        // image data.
        TestletEntity stored = helper.getTestletDao().getAll().get(0);
        Testlet testlet = stored.getTestlet();
        testlet.getExhibits().add(new Exhibit("Rack layout", testlet.getExhibits().get(0).getImage()));
        stored.setTestlet(testlet);
        // The changed testlet is written back into the entity and updated, so the screen, which is
        // launched by id only, sees both exhibits.
        helper.getTestletDao().update(stored);

        TestletExhibitsActivity.launch(host, stored.getId());
        TestletExhibitsActivity exhibits = open(TestletExhibitsActivity.class);
        ((ViewPager) exhibits.findViewById(R.id.exhibits)).setCurrentItem(1);
        idle();
        // The title changes to the name of the exhibit on the selected page.
        assertEquals("Rack layout", exhibits.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void caseStudyImageOpensInImageActivity() {
        ExhibitEntity stored = helper.getExhibitDao().getAll().get(0);
        // The img source is a stored exhibit's file name, so the view can find the picture among
        // the stored exhibits.
        String html = "The plan: <img src=\"" + stored.getFileName() + "\" />";
        CaseStudyActivity.launch(host, session, new CaseStudy("Addresses", new AnswerEditorImpl(html)));
        CaseStudyActivity caseStudy = open(CaseStudyActivity.class);
        StoredContentView content = caseStudy.findViewById(R.id.caseStudyContent);
        // text() waits until the HTML has been applied before the prefix is compared.
        assertTrue(text(content).startsWith("The plan:"));

        Spanned spanned = (Spanned) content.getText();
        // The single image is expected to be the only clickable span in the text.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // onClick is called directly with the view, as a tap on the span would call it.
        links[0].onClick(content);
        ImageActivity image = open(caseStudy, ImageActivity.class);
        Drawable drawable = ((ZoomImageView) image.findViewById(R.id.image)).getDrawable();
        assertNotNull(drawable);
        // The drawable's width of 20 px shows that the stored image was loaded, not a placeholder.
        assertEquals(20, drawable.getIntrinsicWidth());
    }

    /**
     * A missing item and a hidden item both count as no case study shown.
     */
    private static boolean caseStudyShown(Activity activity) {
        android.view.MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.caseStudy);
        return item != null && item.isVisible();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(host, type);
    }

    /** Opens the screen from the intent its launch() started from the given activity. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes one recorded start off the activity's list; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with that intent and brought up through setup(), so it reads its
        // extras as a really started screen would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment page(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        // For a fragment pager adapter, instantiateItem returns the fragment already held for that
        // position or makes one; the cast relies on a fragment-based adapter.
        return (Fragment) adapter.instantiateItem(pager, position);
    }

    private static int exhibitWidth(FragmentActivity activity, ViewPager pager, int position) {
        ZoomImageView image = page(pager, position).getView().findViewById(R.id.exhibitImage);
        // Width in pixels of the drawable on that page's image view.
        return image.getDrawable().getIntrinsicWidth();
    }

    /** The text of an HTML view once its background parse has been applied. */
    private static String text(TextView view) {
        // Polls at most 200 times with 10 ms sleeps, about 2 s in all, running the main looper
        // after each sleep so a parse finished on another thread gets applied. If time runs out,
        // it returns whatever text there is, possibly empty.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test, with the interrupt wrapped as
                // the cause.
                throw new RuntimeException(e);
            }
            idle();
        }
        return view.getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
