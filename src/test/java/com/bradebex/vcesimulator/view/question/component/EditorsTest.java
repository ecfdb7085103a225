package com.bradebex.vcesimulator.view.question.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.bradebex.vcesimulator.StartApp;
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
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import unnamed.ConnectorListAdapter;
import unnamed.DatabaseAccess;
import unnamed.Exam;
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
@Config(application = StartApp.Host.class)
public class EditorsTest {

    Context context;
    DatabaseHelper helper;
    ExamSession session;

    @Before
    public void setUp() throws Exception {
        // The app's own first start (StartApp.Host) imported the sample exam; a whole-exam session
        // of its variant "Exam A" (which holds a question of each kind) is created as the app does.
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseAccess.getHelper(context);
        Exam exam = helper.getExamDao().getAll().get(0);
        StructureEntryEntity variant = null;
        for (StructureEntryEntity entry : helper.getStructureEntryDao().getAll()) {
            if (entry.getType() == StructureEntryEntity.Type.VARIANT && "Exam A".equals(entry.getName())) {
                variant = entry;
            }
        }
        session = helper.getSessionDao().createSingleEntrySession(context, helper, exam, false, true, variant,
                "Exam A", "Exam ", 0);
        ConnectorListAdapter.resetSelection();
    }

    @After
    public void tearDown() {
        VceSimulatorApplication.setCurrentQuestionView(null);
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void hotAreaIsRightWhenEveryAreaIsAsExpected() {
        // The sample's picture is 60x40: the left half is the expected area, the right half not.
        long row = rowOf(QuestionType.HOT_AREA);
        show(HotAreaQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        tap(answerView(editor), 15, 20);
        assertTrue(applyAndReturn(editor, row).isCorrect());

        // Selecting the area not expected as well makes it wrong.
        editor = openDragAndDrop(row);
        tap(answerView(editor), 45, 20);
        assertFalse(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointAndShootIsRightInsideTheBoundsAndUnansweredAfterReset() {
        // The sample's bounds: left 20, top 10, 20x20.
        long row = rowOf(QuestionType.POINT_AND_SHOOT);
        show(PointAndShootQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        tap(answerView(editor), 30, 20);
        // The marker picture shows on the point.
        PointAndShootQuestionAnswerView pointed = (PointAndShootQuestionAnswerView) answerView(editor);
        Bitmap drawn = Bitmap.createBitmap(pointed.getWidth(), pointed.getHeight(), Bitmap.Config.ARGB_8888);
        pointed.draw(new Canvas(drawn));
        PointF marker = pointed.convertDrawableCoordinatesToWindowed(30, 20);
        assertEquals(0xFFE53935, drawn.getPixel((int) marker.x, (int) marker.y));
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
        // The sample's piece (0,0 20x20) and its target (30,10 20x20).
        long row = rowOf(QuestionType.SELECT_AND_PLACE);
        show(SelectAndPlaceQuestionView.build(context), row);

        DragAndDropQuestionActivity editor = openDragAndDrop(row);
        View answer = answerView(editor);
        tap(answer, 10, 10);
        // The piece is only picked up: the target is still empty.
        SessionQuestionEntity saved = helper.getSessionQuestionDao().getById(row);
        assertFalse(saved.isCorrect());
        tap(answer, 40, 20);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    public void dropAndConnectIsRightOnlyWithTheExpectedConnection() throws Exception {
        // The sample's boxes Client and Server, to be joined by its one connector.
        long row = rowOf(QuestionType.CONNECT);
        PointF client = boxCentre(row, 0);
        PointF server = boxCentre(row, 1);
        show(DropAndConnectQuestionView.build(context), row);

        DropAndConnectQuestionActivity editor = openEditor(DropAndConnectQuestionActivity.class, row);
        DropAndConnectQuestionAnswerView answer = (DropAndConnectQuestionAnswerView) answerView(editor);
        // Nothing joined.
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(DropAndConnectQuestionActivity.class, row);
        answer = (DropAndConnectQuestionAnswerView) answerView(editor);
        answer.resetAnswer();
        tap(answer, client.x, client.y);
        tap(answer, server.x, server.y);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    @Test
    public void listAndReorderIsRightInTheOrderOfTheAnswerNodes() {
        // The sample offers Build, Plan, Test; the answer is Plan, Build, Test (their ends 0, 1, 2).
        long row = rowOf(QuestionType.REORDER_LIST);
        show(ListAndReorderQuestionView.build(context), row);

        ListAndReorderQuestionActivity editor = openEditor(ListAndReorderQuestionActivity.class, row);
        View answer = answerView(editor);
        // Left blocks dragged one by one to the end of the right column: Build, Plan, Test.
        for (int i = 0; i < 3; i++) {
            dragListBlock(answer, 3, 0);
        }
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(ListAndReorderQuestionActivity.class, row);
        answer = answerView(editor);
        // Reset puts the given blocks back, each after the left blocks of smaller end: Plan, Build, Test.
        ((ListAndReorderQuestionAnswerView) answer).resetAnswer();
        // The picture was made with room for the three offered and the three given blocks.
        for (int i = 0; i < 3; i++) {
            dragListBlock(answer, 6, 0);
        }
        SessionQuestionEntity saved = applyAndReturn(editor, row);
        assertTrue(saved.isCorrect());
        // Saved as the offered nodes' indexes: Plan is offered 2nd, Build 1st, Test 3rd.
        assertEquals("[1,0,2]", saved.getAnswers());
    }

    @Test
    public void createTreeIsRightWhenEveryStringIsUnderItsNode() {
        // The sample: Company (a root) with Accounts under it; Users belongs under Accounts (root 1),
        // Printers nowhere.
        long row = rowOf(QuestionType.CREATE_TREE);
        show(CreateTreeQuestionView.build(context), row);

        CreateTreeQuestionActivity editor = openEditor(CreateTreeQuestionActivity.class, row);
        View answer = answerView(editor);
        // Rows: Company, Accounts on the left; Users, Printers on the right. Printers under
        // Accounts is wrong.
        dragTreeBlock(answer, 4, 1, 1);
        assertFalse(applyAndReturn(editor, row).isCorrect());

        editor = openEditor(CreateTreeQuestionActivity.class, row);
        answer = answerView(editor);
        ((CreateTreeQuestionAnswerView) answer).resetAnswer();
        // Users under Accounts (left row 1).
        dragTreeBlock(answer, 4, 0, 1);
        assertTrue(applyAndReturn(editor, row).isCorrect());
    }

    // ---------------------------------------------------------------- the question screen's part

    /**
     * The session row of the sample's question of the kind.
     */
    private long rowOf(QuestionType type) {
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        return rows.getFirst().get(rows.getSecond().indexOf(type));
    }

    /**
     * The centre of a box of the row's connect question, as its answers give it.
     */
    private PointF boxCentre(long row, int index) throws Exception {
        long question = helper.getSessionQuestionDao().getById(row).getQuestionId();
        JSONObject box = new JSONObject(helper.getQuestionDao().getById(question).getAnswers())
                .getJSONArray("boxesInfo").getJSONObject(index);
        return new PointF(box.getInt("left") + box.getInt("width") / 2f, box.getInt("top") + box.getInt("height") / 2f);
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
        page.bind(session.getExamLibraryItemId(), loaded.getFirst(), save);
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
}
