/*
 * Shows a fill-in-the-blank question whose text field becomes the question's response. The view is
 * its own TextWatcher, so every edit writes the full text into the model and signals a
 * question-state change. It is also its own explanation listener, so showing the explanation first
 * rebuilds the "your answer / correct answer" text from the stored response and the accepted
 * answers. setEnabled locks the text field along with the view.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.util.Collection;

import unnamed.FillInBlankQuestion;
import unnamed.QuestionType;

public class FillInTheBlankQuestionView extends QuestionView implements QuestionView.OnExplanationStateChangedListener, TextWatcher
  {

    private final ViewHolder viewHolder = new ViewHolder();

    public FillInTheBlankQuestionView(final Context context)
      {
        super(context);
      }

    @Override
    public FillInBlankQuestion getQuestion()
      {
        return (FillInBlankQuestion) super.getQuestion();
      }

    public FillInTheBlankQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    public FillInTheBlankQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }


    /**
     * Static factory equal to the single-argument constructor.
     */
    public static FillInTheBlankQuestionView build(final Context context)
      {
        return new FillInTheBlankQuestionView(context);
      }

    /**
     * Joins the accepted answers with ", " by hand, adding the separator only once the builder
     * already holds text. ["cat", "dog"] gives "cat, dog", a single answer stands alone, and an
     * empty list gives an empty string. The result is placed into the same explanation resource
     * the choice questions use.
     */
    private void updateExplanationAnswers()
      {
        final StringBuilder correctAnswers = new StringBuilder();

        for (final String correctAnswer : getQuestion().getAnswers())
          {
            if (correctAnswers.length() > 0)
              {
                correctAnswers.append(", ");
              }
            correctAnswers.append(correctAnswer);
          }

        final String yourAnswer = getContext().getString(R.string.question_yourAnswer, getQuestion().getResponse());
        final String correctAnswer = getContext().getString(R.string.question_correctAnswer, correctAnswers.toString());
        final String explanation = getContext().getString(R.string.choiceQuestionExplanationAnswer, yourAnswer, correctAnswer);

        ViewHolder.getExplanationAnswers(viewHolder).setHtml(explanation);
      }

    /**
     * Nothing to undo on hide, because showing the explanation only rewrites the explanation text.
     */
    @Override
    public void afterHideExplanation()
      {
      }

    /**
     * Runs after every edit, so the model always holds the field's current text and listeners get
     * one notification per change.
     */
    @Override
    public void afterTextChanged(final Editable s)
      {
        getQuestion().setResponse(s.toString());
        onQuestionStateChanged();
      }

    @Override
    public void beforeShowExplanation()
      {
        // Rebuilt on every show, so the text includes whatever was typed since the explanation was
        // last shown.
        updateExplanationAnswers();
      }


    /**
     * Left empty; only afterTextChanged acts on edits.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
      {
      }

    @Override
    protected QuestionType getSupportedQuestionType()
      {
        return QuestionType.FILL_IN_THE_BLANK;
      }

    @Override
    protected AbstractViewHolder getViewHolder()
      {
        return viewHolder;
      }

    @Override
    protected int getViewLayoutResourceId()
      {
        return R.layout.view_fill_in_the_blank_question;
      }

    /**
     * Also left empty, for the same reason.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
      {
      }

    @Override
    protected void prepareView()
      {
        // The watcher is attached before setText, so restoring the saved answer also fires
        // afterTextChanged. That writes the same text back (no answer comes back as "", which is
        // saved as no answer) and notifies once during preparation.
        ViewHolder.getUserAnswer(viewHolder).addTextChangedListener(this);

        setOnExplanationStateChangedListener(this);
        ViewHolder.getUserAnswer(viewHolder).setText(getQuestion().getResponse());
      }

    @Override
    public void setEnabled(final boolean enabled)
      {
        // Disabling the EditText as well stops the response from being edited while the view is
        // disabled.
        super.setEnabled(enabled);
        ViewHolder.getUserAnswer(viewHolder).setEnabled(enabled);
      }


    /**
     * Views injected by id from the fill-in-the-blank layout; the static accessors give the outer
     * class the text field and the explanation HTML view.
     */
    private static class ViewHolder implements AbstractViewHolder
      {

        @InjectView(R.id.questionContent)
        private StoredContentView content;

        @InjectView(R.id.exhibits)
        private Button exhibits;

        @InjectView(R.id.userAnswer)
        private EditText userAnswer;

        @InjectView(R.id.explanationContainer)
        private View explanationContainer;

        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;

        @InjectView(R.id.explanationAnswers)
        private HtmlView explanationAnswers;


        static HtmlView getExplanationAnswers(final ViewHolder viewHolder)
          {
            return viewHolder.explanationAnswers;
          }

        static EditText getUserAnswer(final ViewHolder viewHolder)
          {
            return viewHolder.userAnswer;
          }

        @Override
        public StoredContentView getContentView()
          {
            return content;
          }

        @Override
        public Button getExhibitsButton()
          {
            return exhibits;
          }

        @Override
        public View getExplanationContainerView()
          {
            return explanationContainer;
          }

        @Override
        public StoredContentView getExplanationContentView()
          {
            return explanationContent;
          }

        /**
         * Returns null, not an empty collection, so callers must check before iterating.
         */
        @Override
        public Collection<StoredContentView> getExtraContentViews()
          {
            return null;
          }
      }
  }
