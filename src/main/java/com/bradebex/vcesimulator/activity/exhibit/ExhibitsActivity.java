/*
 * initialize resolves the session, its exam and the exhibits of the chosen question. The base
 * class then pages through those exhibits, with the exam name as title and a subtitle built from
 * the session's position and the current exhibit.
 */
package com.bradebex.vcesimulator.activity.exhibit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradebex.vcesimulator.R;

import unnamed.EntityHolder;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Question;
import unnamed.QuestionSessionLoader;

/**
 * Shows the exhibits of one question of a session. The session id and the session question id
 * travel in the intent.
 */
public class ExhibitsActivity extends AbstractExhibitsActivity {

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_SESSION_QUESTION_ID = "session_question_id";

    private ExamSession session;
    private Exam exam;
    private EntityHolder exhibits;

    public static void launch(Context context, ExamSession session, long sessionQuestionId) {
        launch(context, session.getId(), sessionQuestionId);
    }

    public static void launch(Context context, long sessionId, long sessionQuestionId) {
        Intent intent = new Intent(context, ExhibitsActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_QUESTION_ID, sessionQuestionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void initialize() {
        long sessionId = getIntent().getExtras().getLong(EXTRA_SESSION_ID);
        long sessionQuestionId = getIntent().getExtras().getLong(EXTRA_SESSION_QUESTION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        // The exam id comes from the session, so the session must be loaded first.
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
        // Loads the question the screen was opened from, whatever filter the question screen uses.
        Question question = QuestionSessionLoader.loadSessionQuestionById(this, sessionQuestionId).getFirst();
        exhibits = question.getExhibits();
    }

    /**
     * Called from onPrepareOptionsMenu on each page change. It reads the exhibit at the current
     * page, so the exhibit list must not be empty.
     */
    @Override
    protected String getActionBarSubtitle() {
        int exhibitsSize = getExhibits().size();
        int currentPosition = getExhibitsPagerCurrentItem();
        String exhibitTitle = getExhibits().get(currentPosition).getTitle();
        // The "" + turns numbers into strings for string placeholders. At question index 4 of 20,
        // on the second of 3 exhibits, the multiple format gets "5", "20", "2", "3" and the
        // exhibit title. With one exhibit, the single format gets "5", "20" and the title.
        return exhibitsSize == 1
                ? getString(R.string.subtitle_exhibits_singleExhibit, "" + (session.getCurrentQuestionIndex() + 1),
                "" + session.getQuestionCount(), exhibitTitle)
                : getString(R.string.subtitle_exhibits_multipleExhibits, "" + (session.getCurrentQuestionIndex() + 1),
                "" + session.getQuestionCount(), "" + (currentPosition + 1), "" + exhibitsSize, exhibitTitle);
    }

    @Override
    protected String getActionBarTitle() {
        return exam.getName();
    }

    @Override
    protected EntityHolder getExhibits() {
        return exhibits;
    }

}
