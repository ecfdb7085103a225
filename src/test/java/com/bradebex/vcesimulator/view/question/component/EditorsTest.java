package com.bradebex.vcesimulator.view.question.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.CreateTreeQuestionActivity;
import com.bradebex.vcesimulator.activity.DragAndDropQuestionActivity;
import com.bradebex.vcesimulator.activity.DropAndConnectQuestionActivity;
import com.bradebex.vcesimulator.activity.ListAndReorderQuestionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.question.CreateTreeQuestionView;
import com.bradebex.vcesimulator.view.question.DropAndConnectQuestionView;
import com.bradebex.vcesimulator.view.question.HotAreaQuestionView;
import com.bradebex.vcesimulator.view.question.ListAndReorderQuestionView;
import com.bradebex.vcesimulator.view.question.PointAndShootQuestionView;
import com.bradebex.vcesimulator.view.question.QuestionView;
import com.bradebex.vcesimulator.view.question.SelectAndPlaceQuestionView;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.image.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.BitmapEncoder;
import unnamed.ConnectorListAdapter;
import unnamed.DatabaseAccess;
import unnamed.ExamFileBuilder;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.Question;
import unnamed.QuestionSessionLoader;
import unnamed.QuestionType;

/**
 * The question kinds answered in an editor: the page of the question screen opens the editor, the
 * answer made there comes back as the editor's result (through a parcel, as between screens), is
 * applied to the page by VceSimulatorApplication.applyQuestionChangedIntent, and the page saves it
 * to the session row with its score, as QuestionFragment.saveSessionQuestion does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorsTest {

    private static final long LIBRARY_ITEM = 1L;

    Context context;
    DatabaseHelper helper;
    ExamSession session;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(readResource("/db/test-signing-cert.der"))};
        helper = DatabaseAccess.getHelper(context);
        BitmapEncoder.init(context);
        session = new ExamSession();
        session.setExamLibraryItemId(LIBRARY_ITEM);
        helper.getSessionDao().create(session);
        ConnectorListAdapter.resetSelection();
    }

    @After
    public void tearDown() {
        VceSimulatorApplication.setCurrentQuestionView(null);
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void hotAreaIsRightWhenEveryAreaIsAsExpected() {
        long row = addQuestion(QuestionType.HOT_AREA, "{\"image\":\"hot.png\",\"areas\":["
                + "{\"left\":10,\"top\":10,\"width\":40,\"height\":40,\"expected\":true},"
                + "{\"left\":60,\"top\":10,\"width\":40,\"height\":40,\"expected\":false}]}", "hot.png");
        show(HotAreaQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        tap(answerView(editor), 30, 30);
        assertTrue(applyAndReturn(editor, row).isCorrect());

        // Selecting the area not expected as well makes it wrong.
        editor = openDragAndDrop(row);
        tap(answerView(editor), 80, 30);
        assertFalse(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    public void pointAndShootIsRightInsideTheBoundsAndUnansweredAfterReset() {
        long row = addQuestion(QuestionType.POINT_AND_SHOOT, "{\"image\":\"point.png\","
                + "\"bounds\":{\"left\":20,\"top\":20,\"width\":40,\"height\":30}}", "point.png");
        show(PointAndShootQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        tap(answerView(editor), 40, 35);
        SessionQuestionEntity saved = applyAndReturn(editor, row);
        assertTrue(saved.isCorrect());

        // Reset (as the confirmed reset dialog does) puts the point back to (0,0), the unanswered
        // point, and sends that.
        editor = openDragAndDrop(row);
        PointAndShootQuestionAnswerView answer = (PointAndShootQuestionAnswerView) answerView(editor);
        assertTrue(answer.wasAnswer());
        answer.resetAnswer();
        saved = helper.getSessionQuestionDao().getById(row);
        assertFalse(saved.isCorrect());
        assertEquals("{\"x\":0.0,\"y\":0.0}", saved.getAnswers());
    }

    @Test
    public void selectAndPlaceIsRightWhenEveryTargetHoldsItsGroup() {
        // Two pieces (sources of slot 0 and 1) and their two targets; dragDropType 1 = single.
        long row = addQuestion(QuestionType.SELECT_AND_PLACE, "{\"taskImage\":\"place.png\",\"dragDropType\":1,"
                + "\"placesInfo\":["
                + place(0, 0, 1, 0, -1, 0, 0) + "," + place(30, 0, 1, 1, -1, 1, 1) + ","
                + place(0, 40, 2, 0, 0, -1, -1) + "," + place(30, 40, 2, 1, 1, -1, -1) + "]}", "place.png");
        show(SelectAndPlaceQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        View answer = answerView(editor);
        tap(answer, 10, 10);
        tap(answer, 10, 50);
        // Only the first piece is placed: one target is still empty.
        SessionQuestionEntity saved = helper.getSessionQuestionDao().getById(row);
        assertFalse(saved.isCorrect());
        tap(answer, 40, 10);
        tap(answer, 40, 50);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    public void dropAndConnectIsRightOnlyWithTheExpectedConnection() {
        // Three boxes, one plain connector; box 0 is to be joined with box 2.
        long row = addQuestion(QuestionType.CONNECT, "{\"boxesInfo\":["
                + box("Client", 0) + "," + box("Router", 100) + "," + box("Server", 200) + "],"
                + "\"connectorsInfo\":[{\"name\":\"Cable\",\"type\":0}],"
                + "\"relationshipsAnswers\":[{\"box1\":0,\"box2\":2,\"connector\":0,\"isDirection\":false,"
                + "\"left\":0,\"top\":0}]}", null);
        show(DropAndConnectQuestionView.build(context), row);

        DropAndConnectQuestionActivity editor = openEditor(DropAndConnectQuestionActivity.class, row);
        DropAndConnectQuestionAnswerView answer = (DropAndConnectQuestionAnswerView) answerView(editor);
        tap(answer, 40, 20);
        tap(answer, 140, 20);
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(DropAndConnectQuestionActivity.class, row);
        answer = (DropAndConnectQuestionAnswerView) answerView(editor);
        answer.resetAnswer();
        tap(answer, 240, 20);
        tap(answer, 40, 20);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    public void listAndReorderIsRightInTheOrderOfTheAnswerNodes() {
        // Offered in the order B, A, C; the answer is A, B, C (their ends 0, 1, 2).
        long row = addQuestion(QuestionType.REORDER_LIST, "{\"nodesInfo\":["
                + node("Step B", 1) + "," + node("Step A", 0) + "," + node("Step C", 2) + "],"
                + "\"answersInfo\":[" + node("Step A", 0) + "," + node("Step B", 1) + "," + node("Step C", 2) + "]}", null);
        show(ListAndReorderQuestionView.build(context), row);

        ListAndReorderQuestionActivity editor = openEditor(ListAndReorderQuestionActivity.class, row);
        View answer = answerView(editor);
        // Left blocks dragged one by one to the end of the right column: B, A, C.
        for (int i = 0; i < 3; i++) {
            dragListBlock(answer, 3, 0);
        }
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(ListAndReorderQuestionActivity.class, row);
        answer = answerView(editor);
        // Reset puts the given blocks back, each after the left blocks of smaller end: A, B, C.
        ((ListAndReorderQuestionAnswerView) answer).resetAnswer();
        // The picture was made with room for the three offered and the three given blocks.
        for (int i = 0; i < 3; i++) {
            dragListBlock(answer, 6, 0);
        }
        SessionQuestionEntity saved = applyAndReturn(editor, row);
        assertTrue(saved.isCorrect());
        // Saved as the offered nodes' indexes: A is offered 2nd, B 1st, C 3rd.
        assertEquals("[1,0,2]", saved.getAnswers());
    }

    @Test
    public void createTreeIsRightWhenEveryStringIsUnderItsNode() {
        // Network (a root) with Wired and Wireless under it; Ethernet belongs under Wired (root 1),
        // Wi-Fi under Wireless (root 2).
        long row = addQuestion(QuestionType.CREATE_TREE, "{\"stringsInfo\":[{\"nameAnswer\":\"Ethernet\"},"
                + "{\"nameAnswer\":\"Wi-Fi\"}],\"answersInfo\":[{\"answerCorrectIndex\":1},{\"answerCorrectIndex\":2}],"
                + "\"rootsInfo\":[" + root("Network", -1, false) + "," + root("Wired", 0, true) + ","
                + root("Wireless", 0, true) + "]}", null);
        show(CreateTreeQuestionView.build(context), row);

        CreateTreeQuestionActivity editor = openEditor(CreateTreeQuestionActivity.class, row);
        View answer = answerView(editor);
        // Rows: Network, Wired, Wireless on the left; Ethernet, Wi-Fi on the right. Wi-Fi under
        // Wired is wrong.
        dragTreeBlock(answer, 5, 1, 1);
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(CreateTreeQuestionActivity.class, row);
        answer = answerView(editor);
        ((CreateTreeQuestionAnswerView) answer).resetAnswer();
        // Ethernet under Wired (left row 1), then Wi-Fi under Wireless (now left row 3).
        dragTreeBlock(answer, 5, 0, 1);
        dragTreeBlock(answer, 5, 0, 3);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    // ---------------------------------------------------------------- the question screen's part

    /**
     * A question row of the kind, linked to the session; returns the session row's id.
     */
    private long addQuestion(QuestionType type, String answers, String imageName) {
        if (imageName != null) {
            BitmapEncoder.saveImage(new Image(imageName, ExamFileBuilder.png(120, 80, 0x3366cc)));
        }
        QuestionEntity question = new QuestionEntity();
        question.setExamLibraryItemId(LIBRARY_ITEM);
        question.setType(type);
        question.setContent("Answer in the editor.");
        question.setExplanation("");
        question.setAnswers(answers);
        helper.getQuestionDao().create(question);
        SessionQuestionEntity row = new SessionQuestionEntity();
        row.setExamLibraryItemId(LIBRARY_ITEM);
        row.setSessionId(session.getIdValue());
        row.setQuestionId(question.getId());
        row.setType(type);
        helper.getSessionQuestionDao().create(row);
        return row.getId();
    }

    private int indexOf(long row) {
        return helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session).getFirst().indexOf(row);
    }

    /**
     * The page as QuestionFragment shows it and registers it before opening the editor.
     */
    private void show(QuestionView page, long row) {
        Pair2<Question, SessionQuestionEntity> loaded = QuestionSessionLoader.loadSessionQuestionById(context, row);
        SessionQuestionEntity entity = loaded.getSecond();
        QuestionView.SaveSessionQuestionListener save = question -> {
            question.saveStateTo(entity);
            entity.setCorrect(question.isCorrect());
            helper.getSessionQuestionDao().update(entity);
        };
        page.initialize();
        page.bind(LIBRARY_ITEM, loaded.getFirst(), save);
        VceSimulatorApplication.setCurrentQuestionView(page);
        VceSimulatorApplication.setActiveQuestionIndex(indexOf(row));
    }

    private DragAndDropQuestionActivity openDragAndDrop(long row) {
        return openEditor(DragAndDropQuestionActivity.class, row);
    }

    /**
     * The editor as QuestionFragment launches it (session, index in the session, NORMAL mode).
     */
    private <T extends Activity> T openEditor(Class<T> editor, long row) {
        Intent intent = new Intent(context, editor);
        intent.putExtra("session_id", session.getId());
        intent.putExtra("question_index", indexOf(row));
        intent.putExtra("read_only_mode", false);
        intent.putExtra("mode", QuestionActivity.Mode.NORMAL);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Apply in the editor's menu; its result, carried through a parcel, is handed to the question
     * screen. Returns the session row as saved.
     */
    private SessionQuestionEntity applyAndReturn(Activity editor, long row) {
        shadowOf(editor).clickMenuItem(R.id.applyAnswer);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Parcel parcel = Parcel.obtain();
        shadowOf(editor).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        result.setExtrasClassLoader(getClass().getClassLoader());
        VceSimulatorApplication.applyQuestionChangedIntent(result);
        return helper.getSessionQuestionDao().getById(row);
    }

    /**
     * The editor's answer view, drawn once as the screen shows it (the picture's scale is set on
     * the first draw).
     */
    private static View answerView(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.container);
        View answer = container.getChildAt(container.getChildCount() - 1);
        answer.draw(new Canvas(Bitmap.createBitmap(answer.getWidth(), answer.getHeight(), Bitmap.Config.ARGB_8888)));
        return answer;
    }

    /**
     * A tap on the picture at a point of the picture.
     */
    private static void tap(View answer, float x, float y) {
        PointF at;
        if (answer instanceof DragAndDropQuestionAnswerView) {
            at = ((DragAndDropQuestionAnswerView) answer).convertDrawableCoordinatesToWindowed(x, y);
        } else {
            at = ((DropAndConnectQuestionAnswerView) answer).convertDrawableCoordinatesToWindowed(x, y);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0);
        answer.dispatchTouchEvent(down);
        answer.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the left block at leftRow to below the last right block. The picture holds rows
     * blocks, one row each, under a 20 px margin.
     */
    private static void dragListBlock(View answer, int rows, int leftRow) {
        ListAndReorderQuestionAnswerView view = (ListAndReorderQuestionAnswerView) answer;
        float width = view.getDrawable().getIntrinsicWidth();
        float height = view.getDrawable().getIntrinsicHeight();
        float rowHeight = (height - 40) / rows;
        drag(answer, view.convertDrawableCoordinatesToWindowed(width / 4, 20 + (leftRow + 0.5f) * rowHeight),
                view.convertDrawableCoordinatesToWindowed(width * 3 / 4, height - 10));
    }

    /**
     * Drags the right block at rightRow onto the left row leftRow; blocks is the count of roots and
     * strings, which sets the row height.
     */
    private static void dragTreeBlock(View answer, int blocks, int rightRow, int leftRow) {
        CreateTreeQuestionAnswerView view = (CreateTreeQuestionAnswerView) answer;
        float width = view.getDrawable().getIntrinsicWidth();
        float rowHeight = (view.getDrawable().getIntrinsicHeight() - 40) / (float) blocks;
        drag(answer, view.convertDrawableCoordinatesToWindowed(width * 3 / 4, (rightRow + 0.5f) * rowHeight),
                view.convertDrawableCoordinatesToWindowed(width / 4, (leftRow + 0.5f) * rowHeight));
    }

    private static void drag(View answer, PointF from, PointF to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to.x, to.y, 0);
        answer.dispatchTouchEvent(down);
        answer.dispatchTouchEvent(move);
        answer.dispatchTouchEvent(up);
        down.recycle();
        move.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String node(String name, int end) {
        return "{\"name\":\"" + name + "\",\"position\":0,\"ownedPlaceIndex\":" + end + "}";
    }

    private static String root(String name, int parent, boolean canAccept) {
        return "{\"name\":\"" + name + "\",\"parent\":" + parent + ",\"imgIndex\":" + (parent < 0 ? 0 : 1)
                + ",\"canAccept\":" + canAccept + "}";
    }

    private static String place(int left, int top, int type, int slot, int group, int initial, int current) {
        return "{\"area\":{\"left\":" + left + ",\"top\":" + top + ",\"width\":20,\"height\":20},\"placeType\":" + type
                + ",\"groupIndex\":" + slot + ",\"correctObjectIndex\":" + group + ",\"position\":" + initial
                + ",\"ownedPlaceIndex\":" + current + ",\"image\":\"place.png\"}";
    }

    private static String box(String name, int left) {
        return "{\"name\":\"" + name + "\",\"left\":" + left + ",\"top\":0,\"width\":80,\"height\":40}";
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = EditorsTest.class.getResourceAsStream(name)) {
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
