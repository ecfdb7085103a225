/*
 * One selectable answer row of a choice question, showing a letter, stored content and either a
 * radio button or a checkbox, with the subclass choosing the kind through isSingleChoiceQuestion.
 * Clicks on the row, the content or the button all arrive at onClick, which flips the button
 * unless the button itself was clicked, then tells the toggled listener, writes the checked state
 * back into the bound ChoiceAnswer and notifies the question-state listener. setChecked and toggle
 * update the visible button and the answer model together, so bind must have run before either is
 * called. colorizeAnswer paints the row from the answer's correct and checked flags once a session
 * is finished.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.bradebex.vcesimulator.view.question.OnQuestionStateChangedListener;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import unnamed.AnswerColorResolver;
import unnamed.ChoiceAnswer;
import unnamed.PreferenceKeys;

public abstract class ChoiceQuestionAnswerView extends RelativeLayout implements View.OnClickListener, Checkable {

    /**
     * Its fields are filled by ViewInjector in initialize, after the layout is inflated.
     */
    private final ViewHolder viewHolder = new ViewHolder();

    private ChoiceAnswer answer;
    private OnQuestionStateChangedListener onQuestionStateChangedListener;

    private OnAnswerViewToggledListener onAnswerViewToggledListener;

    /**
     * The container view implements this so that it can uncheck sibling rows when a single-choice
     * row is switched on.
     */
    protected interface OnAnswerViewToggledListener {

        void onAnswerViewToggled(ChoiceQuestionAnswerView view);
    }

    protected ChoiceQuestionAnswerView( Context context ) {
        super( context );
        initialize();
    }

    protected ChoiceQuestionAnswerView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initialize();
    }

    protected ChoiceQuestionAnswerView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        initialize();
    }

    /**
     * The abstract isSingleChoiceQuestion is first reached from the constructors through
     * initialize and setupListeners, so a subclass must answer it without relying on its own
     * instance fields.
     */
    private CompoundButton getAnswerCheckable() {
        return isSingleChoiceQuestion() ? viewHolder.getAnswerSingleChoiceCheck() : viewHolder.getAnswerMultipleChoiceCheck();
    }

    private void initialize() {
        // The layout must be inflated into this view before injection, because the injector looks
        // up the child views by id.
        inflate( getContext(), R.layout.view_choice_answer, this );
        ViewInjector.inject( this, viewHolder );

        setupListeners();
    }

    private void setupListeners() {
        // Row, button and content clicks all share one handler, which then tells them apart by
        // whether the clicked view is a CompoundButton.
        setOnClickListener( this );
        getAnswerCheckable().setOnClickListener( this );
        viewHolder.getAnswerContent().setOnClickListener( this );
    }

    /**
     * Binds answer to current answer view.
     *
     * @param answer                    answer to display.
     * @param onQuestionStateChangedListener callback method for answer check status change
     */
    public void bind( ChoiceAnswer answer, OnQuestionStateChangedListener onQuestionStateChangedListener ) {
        this.answer = answer;
        this.onQuestionStateChangedListener = onQuestionStateChangedListener;

        // Only the button that matches the question kind is shown, and it is the same one
        // getAnswerCheckable returns.
        viewHolder.getAnswerSingleChoiceCheck().setVisibility( isSingleChoiceQuestion() ? VISIBLE : GONE );
        viewHolder.getAnswerMultipleChoiceCheck().setVisibility( isSingleChoiceQuestion() ? GONE : VISIBLE );

        viewHolder.getAnswerLetter().setHtml( getContext().getString( R.string.choiceQuestionAnswerLetter, answer.getLetter() ) );
        viewHolder.getAnswerContent().setStoredContent( answer.getContent().getStoredContent() );

        // The initial check state is applied later through the view's message queue.
        // answer.isChecked() is read when the runnable runs, so the row shows whatever state the
        // answer holds at that moment.
        post( new Runnable() {

            @Override
            public void run() {
                setChecked( answer.isChecked() );
            }
        } );
    }

    protected abstract boolean isSingleChoiceQuestion();

    public void colorizeAnswer( boolean isSessionFinished ) {
        int resultBackgroundColor;
        // A finished session colours only rows that are correct or were checked. A correct answer
        // gets a correct colour and a checked wrong answer gets the wrong colour. Every other row
        // falls through to the white default.
        if (isSessionFinished && (answer.isCorrect() || answer.isChecked())) {
            viewHolder.getAnswerContent().setTextColor( Color.BLACK );

            // The preference value picks the correct-answer colour variant: 0 gives the first, 1
            // the second, and any other value the third. For example, a value of 2 on a correct
            // answer gives choiceQuestionAnswerBackground_correct_type_3.
            int colorType = AnswerColorResolver.getInt(getContext(), PreferenceKeys.IS_CORRECT_ANSWER_BG_GREEN);
            if (colorType == 0) {
                resultBackgroundColor = getContext().getResources().getColor( answer.isCorrect() ? R.color.choiceQuestionAnswerBackground_correct : R.color.choiceQuestionAnswerBackground_wrong );
            } else if (AnswerColorResolver.getInt(getContext(), PreferenceKeys.IS_CORRECT_ANSWER_BG_GREEN) == 1) {
                resultBackgroundColor = getContext().getResources().getColor( answer.isCorrect() ? R.color.choiceQuestionAnswerBackground_correct_type_2 : R.color.choiceQuestionAnswerBackground_wrong );
            } else {
                resultBackgroundColor = getContext().getResources().getColor( answer.isCorrect() ? R.color.choiceQuestionAnswerBackground_correct_type_3 : R.color.choiceQuestionAnswerBackground_wrong );
            }
        } else {
            int defaultColor = getResources().getColor( R.color.text_default_light );
            viewHolder.getAnswerContent().setTextColor( defaultColor );
            viewHolder.getAnswerLetter().setTextColor( defaultColor );
            resultBackgroundColor = Color.WHITE;
        }
        setBackgroundColor( resultBackgroundColor );
    }

    public StoredContentView getContentView() {
        return viewHolder.getAnswerContent();
    }

    @Override
    public boolean isChecked() {
        return getAnswerCheckable().isChecked();
    }

    @Override
    public void onClick( View clickedView ) {
        // A CompoundButton has already flipped itself when clicked, so it is toggled here only for
        // clicks on the row or its content.
        if (!(clickedView instanceof CompoundButton)) {
            toggle();
        }
        // Without a toggled listener, neither the answer write-back nor the state callback
        // happens. With one, bind must have supplied a non-null state listener.
        if (onAnswerViewToggledListener != null) {
            onAnswerViewToggledListener.onAnswerViewToggled( this );
            // RadioButton.toggle only ever checks. A click on an already checked single-choice row
            // therefore leaves the button checked while answer.toggle flips the model, and this
            // write-back brings the model into line with the button again.
            answer.setChecked( isChecked() );
            onQuestionStateChangedListener.onQuestionStateChanged();
        }
    }

    @Override
    public void setChecked( boolean checked ) {
        // The button and the answer are set together, and this does not go through onClick, so no
        // listener is notified.
        getAnswerCheckable().setChecked( checked );
        answer.setChecked( checked );
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        // The child button and content take their own listeners, so they are disabled too and do
        // not keep taking clicks while the row is disabled.
        getAnswerCheckable().setEnabled( enabled );
        viewHolder.getAnswerContent().setEnabled( enabled );
    }

    public void setOnAnswerViewToggledListener( OnAnswerViewToggledListener onAnswerViewToggledListener ) {
        this.onAnswerViewToggledListener = onAnswerViewToggledListener;
    }

    @Override
    public void toggle() {
        // The button and the answer are flipped separately, each from its own current state.
        getAnswerCheckable().toggle();
        answer.toggle();
    }

    private static class ViewHolder {

        @InjectView(R.id.answerContent)
        private StoredContentView answerContent;

        @InjectView(R.id.answerLetter)
        private HtmlView answerLetter;

        @InjectView(R.id.answerMultipleChoiceCheck)
        private CheckBox answerMultipleChoiceCheck;

        @InjectView(R.id.answerSingleChoiceCheck)
        private RadioButton answerSingleChoiceCheck;

        private StoredContentView getAnswerContent() {
            return answerContent;
        }

        private HtmlView getAnswerLetter() {
            return answerLetter;
        }

        public CheckBox getAnswerMultipleChoiceCheck() {
            return answerMultipleChoiceCheck;
        }

        public RadioButton getAnswerSingleChoiceCheck() {
            return answerSingleChoiceCheck;
        }
    }

}
