/*
 * Shows one question of an exam session and keeps its answer state in the session's database
 * record. build packs the question index, session id, type id, session question id and mode into
 * the fragment arguments. onBeforeViewsInitialized reads them back and loads the session.
 * onCreateView builds the QuestionView for the type, and showQuestion binds the loaded question to
 * it and reports to the host QuestionActivity. Button listeners open separate editor activities
 * for complex question types; their results come back through onActivityResult and replace the
 * question's inner state. Marking, explanation visibility and answers are written through the
 * session question DAO.
 */
package com.bradebex.vcesimulator.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bradebex.vcesimulator.activity.CaseStudyActivity;
import com.bradebex.vcesimulator.activity.CreateTreeQuestionActivity;
import com.bradebex.vcesimulator.activity.DragAndDropQuestionActivity;
import com.bradebex.vcesimulator.activity.DropAndConnectQuestionActivity;
import com.bradebex.vcesimulator.activity.ImageActivity;
import com.bradebex.vcesimulator.activity.ListAndReorderQuestionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.activity.exhibit.ExhibitsActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;
import com.bradebex.vcesimulator.intent.CreateTreeQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.DropAndConnectQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.ListAndReorderQuestionChangedIntent;
import com.bradebex.vcesimulator.view.question.CreateTreeQuestionView;
import com.bradebex.vcesimulator.view.question.DropAndConnectQuestionView;
import com.bradebex.vcesimulator.view.question.FillInTheBlankQuestionView;
import com.bradebex.vcesimulator.view.question.HotAreaQuestionView;
import com.bradebex.vcesimulator.view.question.ListAndReorderQuestionView;
import com.bradebex.vcesimulator.view.question.ListenersHolder;
import com.bradebex.vcesimulator.view.question.MultipleChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.PointAndShootQuestionView;
import com.bradebex.vcesimulator.view.question.QuestionView;
import com.bradebex.vcesimulator.view.question.SelectAndPlaceQuestionView;
import com.bradebex.vcesimulator.view.question.SingleChoiceQuestionView;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

import rx.functions.Action0;
import unnamed.CaseStudy;
import unnamed.ChoiceQuestion;
import unnamed.ConnectorListAdapter;
import unnamed.CreateTreeQuestion;
import unnamed.DatabaseResult;
import unnamed.DragAndDropQuestion;
import unnamed.DropAndConnectQuestion2;
import unnamed.ExamSession;
import unnamed.ListAndReorderQuestion2;
import unnamed.Pair2;
import unnamed.Question;
import unnamed.QuestionSessionLoader;
import unnamed.QuestionType;

public class QuestionFragment extends BaseFragment implements QuestionView.SaveSessionQuestionListener {

    //region static constants
    private static final String EXTRA_QUESTION_INDEX = "question_index";
    /**
     * These keys are written by build and read in onBeforeViewsInitialized; changing a key on only
     * one side loses that argument on restore.
     */
    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_QUESTION_TYPE = "question_type";
    private static final String EXTRA_SESSION_QUESTION_ID = "session_question_id";
    private static final String EXTRA_MODE = "mode";
    //endregion

    //region view holder
    private static class ViewHolder {
        /**
         * The question view is also the fragment's root view, since onCreateView returns it
         * directly.
         */
        private QuestionView question;
    }
    //endregion

    //region fields
    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * These five fields are filled only from the arguments Bundle, so they stay at defaults until
     * onBeforeViewsInitialized has run.
     */
    private int questionIndex;
    private ExamSession session;
    private QuestionType questionType;
    private long sessionQuestionId;
    private QuestionActivity.Mode mode;

    /**
     * Null until showQuestion loads it. setQuestionMarked and saveSessionQuestion dereference it
     * without a check.
     */
    @Nullable
    private SessionQuestionEntity sessionQuestion;
    /**
     * Copied from the loaded question and passed on to the host activity; it may be null.
     */
    @Nullable
    private Long testletId;
    //endregion

    //region static instantiation methods
    public static QuestionFragment build(int questionIndex,
                                         ExamSession session,
                                         QuestionType questionType,
                                         long sessionQuestionId,
                                         QuestionActivity.Mode mode) {
        // Only the session id goes into the arguments; the session itself is reloaded from the
        // database by id in onBeforeViewsInitialized.
        return build(
                questionIndex,
                session.getId(),
                questionType,
                sessionQuestionId,
                mode);
    }

    public static QuestionFragment build(int questionIndex,
                                         long sessionId,
                                         QuestionType questionType,
                                         long sessionQuestionId,
                                         QuestionActivity.Mode mode) {
        QuestionFragment fragment = new QuestionFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_QUESTION_INDEX, questionIndex);
        arguments.putLong(EXTRA_SESSION_ID, sessionId);
        // The type is stored as its numeric id and mapped back with QuestionType.fromId.
        arguments.putInt(EXTRA_QUESTION_TYPE, questionType.getId());
        arguments.putLong(EXTRA_SESSION_QUESTION_ID, sessionQuestionId);
        // Mode is stored as a Serializable and cast back to QuestionActivity.Mode on read.
        arguments.putSerializable(EXTRA_MODE, mode);

        fragment.setArguments(arguments);
        return fragment;
    }
    //endregion

    //region base fragment methods
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        Bundle arguments = getArguments();
        questionIndex = arguments.getInt(EXTRA_QUESTION_INDEX);
        long sessionId = arguments.getLong(EXTRA_SESSION_ID);
        // Synchronous DAO lookup on the calling thread.
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        questionType = QuestionType.fromId(arguments.getInt(EXTRA_QUESTION_TYPE));
        sessionQuestionId = arguments.getLong(EXTRA_SESSION_QUESTION_ID);
        mode = (QuestionActivity.Mode) arguments.getSerializable(EXTRA_MODE);
    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> result) {
        showQuestion();
    }


    @Override
    protected int getLayoutResId() {
        // No layout resource, because onCreateView is overridden to return a view built in code.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // Needs questionType to be set already; a null type makes the switch statement throw
        // NullPointerException.
        viewHolder.question = instantiateQuestionView();

        // The view is null when the switch has no case for the type.
        if (viewHolder.question == null) {
            throw new IllegalStateException("Instantiated question view is null.");
        } else {
            viewHolder.question.initialize();
            rootView = viewHolder.question;
        }

        return rootView;
    }

    @Override
    protected Object getViewHolder() {
        // There is no separate holder object to expose; the private viewHolder field is used
        // directly.
        return null;
    }

    @Override
    protected void setupViews() {
        //do nothing
    }

    @Override
    protected void setupListeners() {
        // Each lambda reads viewHolder.question and getActivity() when clicked, not when
        // registered. The casts to QuestionActivity require that activity as host.
        ListenersHolder listenersHolder = viewHolder.question.getListenersHolder();

        listenersHolder.setContentImageClickListener((uri) -> {
            ((QuestionActivity) getActivity()).setNoPause();
            ImageActivity.launch(getActivity(), session, uri, true);
        });

        listenersHolder.setExhibitsButtonClickListener(() ->
                ExhibitsActivity.launch(getActivity(), session, sessionQuestionId));

        listenersHolder.setCaseStudyButtonClickListener(() -> {
            // Assumes the bound question is a ChoiceQuestion; any other type would throw
            // ClassCastException here.
            ChoiceQuestion question = (ChoiceQuestion) viewHolder.question.getQuestion();
            CaseStudy caseStudy = question.getCaseStudy();
            CaseStudyActivity.launch(getActivity(), session, caseStudy);
        });

        // Shared by the point-and-shoot, hot area and select-and-place buttons. The view and index
        // are stored in application-wide statics before launching, and the editor is opened
        // read-only when the view is disabled. Launching with this fragment sends the result back
        // to onActivityResult below.
        Action0 dragAndDropActionListener = () -> {
            ((QuestionActivity) getActivity()).setNoPause();
            VceSimulatorApplication.setCurrentQuestionView(viewHolder.question);
            VceSimulatorApplication.setActiveQuestionIndex(questionIndex);
            DragAndDropQuestionActivity.launch(this, session, questionIndex, !viewHolder.question.isEnabled(), mode);
        };

        listenersHolder.setPointAndShootButtonClickListener(dragAndDropActionListener);
        listenersHolder.setHotAreaButtonClickListener(dragAndDropActionListener);
        listenersHolder.setSelectAndPlaceButtonClickListener(dragAndDropActionListener);

        listenersHolder.setListAndReorderClickListener(() -> {
            ((QuestionActivity) getActivity()).setNoPause();
            VceSimulatorApplication.setCurrentQuestionView(viewHolder.question);
            VceSimulatorApplication.setActiveQuestionIndex(questionIndex);
            ListAndReorderQuestionActivity.launch(this, session, questionIndex, !viewHolder.question.isEnabled(), mode);
        });

        listenersHolder.setDropAndConnectClickListener(() -> {
            ((QuestionActivity) getActivity()).setNoPause();
            VceSimulatorApplication.setCurrentQuestionView(viewHolder.question);
            VceSimulatorApplication.setActiveQuestionIndex(questionIndex);
            // Connector selection is reset before each drop-and-connect editor launch.
            ConnectorListAdapter.resetSelection();
            DropAndConnectQuestionActivity.launch(this, session, questionIndex, !viewHolder.question.isEnabled(), mode);
        });

        listenersHolder.setCreateTreeClickListener(() -> {
            ((QuestionActivity) getActivity()).setNoPause();
            VceSimulatorApplication.setCurrentQuestionView(viewHolder.question);
            VceSimulatorApplication.setActiveQuestionIndex(questionIndex);
            CreateTreeQuestionActivity.launch(this, session, questionIndex,!viewHolder.question.isEnabled(), mode);
        });
    }
    //endregion

    //region business logic
    private void showQuestion() {
        // Loads the question and its session record together, synchronously, by sessionQuestionId.
        Pair2<Question, SessionQuestionEntity> questionAndSessionQuestion =
                QuestionSessionLoader.loadSessionQuestionById(getActivity(), sessionQuestionId);

        Question question = questionAndSessionQuestion.getFirst();
        testletId = question.getTestletId();
        sessionQuestion = questionAndSessionQuestion.getSecond();

        // Passing this as the listener means the view's saves come back through
        // saveSessionQuestion. The host activity is told only after the view is bound.
        viewHolder.question.bind(
                session.getExamLibraryItemId(),
                question,
                this);
        ((QuestionActivity) getActivity()).questionLoaded(
                questionIndex,
                sessionQuestion,
                testletId);
    }

    private QuestionView instantiateQuestionView() {
        QuestionView view = null;

        // Types with no case here leave view null, which onCreateView turns into
        // IllegalStateException.
        switch (questionType) {
            case SINGLE_CHOICE:
                view = SingleChoiceQuestionView.build(getActivity());
                break;
            case MULTIPLE_CHOICE:
                view = MultipleChoiceQuestionView.build(getActivity());
                break;
            case FILL_IN_THE_BLANK:
                view = FillInTheBlankQuestionView.build(getActivity());
                break;
            case HOT_AREA:
                view = HotAreaQuestionView.build(getActivity());
                break;
            case POINT_AND_SHOOT:
                view = PointAndShootQuestionView.build(getActivity());
                break;
            case SELECT_AND_PLACE:
                view = SelectAndPlaceQuestionView.build(getActivity());
                break;
            case REORDER_LIST:
                view = ListAndReorderQuestionView.build(getActivity());
                break;
            case CONNECT:
                view = DropAndConnectQuestionView.build(getActivity());
                break;
            case CREATE_TREE:
                view = CreateTreeQuestionView.build(getActivity());
                break;
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the four blocks applies only on RESULT_OK with a valid intent, a matching bound
        // question class and a matching question index. For example, a result carrying index 3
        // that reaches the fragment for index 4 is ignored. The blocks are not exclusive, but
        // their request codes differ, so at most one applies.
        super.onActivityResult(requestCode, resultCode, data);


        // drag and drop question result
        if (requestCode == 5 && resultCode == RESULT_OK &&
                DragAndDropQuestionChangedIntent.isValidIntent(data)) {

            // The state taken from the intent replaces the question's current state, and
            // onQuestionStateChanged then refreshes the view from it.
            if ((viewHolder.question.getQuestion() instanceof DragAndDropQuestion) &&
                    DragAndDropQuestionChangedIntent.getQuestionIndex(data) == questionIndex) {

                DragAndDropQuestionInnerState innerState = DragAndDropQuestionChangedIntent.getInnerState(data);
                ((DragAndDropQuestion) viewHolder.question.getQuestion()).setState(innerState);
                viewHolder.question.onQuestionStateChanged();
            }
        }

        // list and reorder question result
        if (requestCode == 19 && resultCode == RESULT_OK &&
                ListAndReorderQuestionChangedIntent.isValidIntent(data)) {

            if ((viewHolder.question.getQuestion() instanceof ListAndReorderQuestion2) &&
                    ListAndReorderQuestionChangedIntent.getQuestionIndex(data) == questionIndex) {

                ListAndReorderInnerState innerState = ListAndReorderQuestionChangedIntent.getInnerState(data);
                ((ListAndReorderQuestion2) viewHolder.question.getQuestion()).setState(innerState);
                viewHolder.question.onQuestionStateChanged();
            }
        }

        // drop and connect question result
        if (requestCode == 20 && resultCode == RESULT_OK &&
                DropAndConnectQuestionChangedIntent.isValidIntent(data)) {

            if ((viewHolder.question.getQuestion() instanceof DropAndConnectQuestion2) &&
                    DropAndConnectQuestionChangedIntent.getQuestionIndex(data) == questionIndex) {

                DropAndConnectInnerState innerState = DropAndConnectQuestionChangedIntent.getInnerState(data);
                ((DropAndConnectQuestion2) viewHolder.question.getQuestion()).setState(innerState);
                viewHolder.question.onQuestionStateChanged();
            }
        }

        // create tree question result
        if (requestCode == 21 && resultCode == RESULT_OK &&
                CreateTreeQuestionChangedIntent.isValidIntent(data)) {

            if ((viewHolder.question.getQuestion() instanceof CreateTreeQuestion) &&
                    CreateTreeQuestionChangedIntent.getQuestionIndex(data) == questionIndex) {

                CreateTreeInnerState innerState = CreateTreeQuestionChangedIntent.getInnerState(data);
                ((CreateTreeQuestion) viewHolder.question.getQuestion()).setState(innerState);
                viewHolder.question.onQuestionStateChanged();
            }
        }
    }

    public @Nullable SessionQuestionEntity getSessionQuestion() {
        return sessionQuestion;
    }

    public @Nullable Long getTestletId() {
        return testletId;
    }

    public boolean isQuestionMarked() {
        // Reports false before showQuestion has loaded the session record.
        return sessionQuestion != null && sessionQuestion.isMarked();
    }

    /**
     * Writes to the database immediately; requires showQuestion to have run, or sessionQuestion is
     * null.
     */
    public void setQuestionMarked(boolean isMarked) {
        sessionQuestion.setMarked(isMarked);
        getDatabaseHelper().getSessionQuestionDao().update(sessionQuestion);
    }

    public boolean getExplanationVisibility() {
        return sessionQuestion != null && sessionQuestion.isExplanationVisible();
    }

    /**
     * With save true, a failed write is only logged (including when the record is not loaded yet),
     * and the view is still updated. With save false, only the view changes.
     */
    public void setExplanationVisibility(boolean isVisible, boolean animate, boolean save) {
        if (save) {
            try {
                sessionQuestion.setExplanationVisible(isVisible);
                getDatabaseHelper().getSessionQuestionDao().update(sessionQuestion);
            } catch (Exception ex) {
                Log.e("DB", "Failed to save explanation visibility", ex);
            }
        }

        viewHolder.question.setExplanationVisible(isVisible, animate);
    }

    @Override
    public void saveSessionQuestion(Question question) {
        question.saveStateTo(sessionQuestion);
        sessionQuestion.setCorrect(question.isCorrect());
        getDatabaseHelper().getSessionQuestionDao().update(sessionQuestion);
    }
    //endregion
}
