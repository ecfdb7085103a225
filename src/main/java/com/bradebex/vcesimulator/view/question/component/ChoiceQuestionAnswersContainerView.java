/*
 * A vertical list of answer rows for one choice question. bind builds a single-choice or
 * multiple-choice row for each answer, registers this container as each row's toggled listener,
 * and keeps the rows in answerViews. When a single-choice row is switched on, every other row is
 * unchecked, which gives radio-group behaviour across separate rows. colorizeAnswers and
 * setEnabled pass the call on to every row.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bradebex.vcesimulator.view.question.OnQuestionStateChangedListener;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.ChoiceAnswer;
import unnamed.ChoiceQuestion;
import unnamed.QuestionType;

public class ChoiceQuestionAnswersContainerView extends LinearLayout implements ChoiceQuestionAnswerView.OnAnswerViewToggledListener {

    /**
     * The rows are held in the same order as the question's answers and the layout's children.
     */
    private final Collection<ChoiceQuestionAnswerView> answerViews = new ArrayList<ChoiceQuestionAnswerView>();

    private boolean isSingleChoiceQuestion;

    public ChoiceQuestionAnswersContainerView( Context context ) {
        super( context );
        initialize();
    }

    public ChoiceQuestionAnswersContainerView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initialize();
    }

    public ChoiceQuestionAnswersContainerView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        initialize();
    }

    private void initialize() {
        setOrientation( VERTICAL );
    }

    /**
     * Initializes container with answers from specified choice question.
     *
     * @param question                    question to get answers from.
     * @param onQuestionStateChangedListener callback for answer check status change
     */
    public void bind( ChoiceQuestion question, OnQuestionStateChangedListener onQuestionStateChangedListener ) {
        // Rows are appended to both the layout and answerViews without removing earlier ones, so a
        // second call leaves the first set of rows in place. If the question has no answers,
        // isSingleChoiceQuestion keeps its previous value.
        for (ChoiceAnswer answer : question.getAnswers()) {
            isSingleChoiceQuestion = (question.getType() == QuestionType.SINGLE_CHOICE);
            // The flag chooses the row kind, which decides whether the row shows a radio button or
            // a checkbox.
            ChoiceQuestionAnswerView answerView = isSingleChoiceQuestion ? SingleChoiceQuestionAnswerView.build(getContext()) : MultipleChoiceQuestionAnswerView.build(getContext());
            answerView.setOnAnswerViewToggledListener( this );
            answerView.bind( answer, onQuestionStateChangedListener );
            addView( answerView );
            answerViews.add( answerView );
        }
    }

    public void colorizeAnswers( boolean isSessionFinished ) {
        for (ChoiceQuestionAnswerView answerView : answerViews) {
            answerView.colorizeAnswer( isSessionFinished );
        }
    }

    /**
     * Returns a list of {@link ChoiceQuestionAnswerView} objects contained in this view.
     *
     * @return a collection of answer views.
     */
    public Collection<ChoiceQuestionAnswerView> getAnswerViews() {
        // This returns the live collection itself, not a copy.
        return answerViews;
    }

    @Override
    public void onAnswerViewToggled( ChoiceQuestionAnswerView view ) {
        // The rule applies only when a single-choice row becomes checked. For example, with A, B
        // and C where B is checked, clicking C calls setChecked(false) on A and B, which also
        // clears their answers. Unchecking a row, or any multiple-choice click, leaves the other
        // rows alone.
        if (isSingleChoiceQuestion && view.isChecked()) {
            for (ChoiceQuestionAnswerView currentView : answerViews) {
                if (currentView.equals( view )) {
                    continue;
                }
                // setChecked does not go through onClick, so clearing the other rows does not come
                // back into this method.
                currentView.setChecked( false );
            }
        }
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );

        for (ChoiceQuestionAnswerView answerView : answerViews) {
            answerView.setEnabled( enabled );
        }
    }
}
