/*
 * Shared base for choice-question screens: binds a ChoiceQuestion's answers into an answers
 * container, shows a case-study button only when the question has one, and drives explanation
 * mode. prepareView registers the view as its own explanation-state listener. Showing the
 * explanation then rebuilds the "your answer / correct answer" text from each answer's checked and
 * correct flags and turns on answer colouring, and hiding turns colouring off. Views come from a
 * private holder of @InjectView fields, handed to the base class through getViewHolder, and
 * subclasses supply only the supported question type.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswersContainerView;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observable;
import rx.functions.Action0;
import unnamed.ChoiceAnswer;
import unnamed.ChoiceQuestion;

public abstract class ChoiceQuestionView extends QuestionView implements QuestionView.OnExplanationStateChangedListener
  {
    private final ViewHolder viewHolder = new ViewHolder();


    protected ChoiceQuestionView(final Context context)
      {
        super(context);
      }

    @Override
    public ChoiceQuestion getQuestion()
      {
        return (ChoiceQuestion) super.getQuestion();
      }

    protected ChoiceQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    protected ChoiceQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }

    private String getCheckedAnswersLetters()
      {
        return getFilteredAnswersLetters(ChoiceAnswer::isChecked);
      }

    private String getCorrectAnswersLetters()
      {
        return getFilteredAnswersLetters(ChoiceAnswer::isCorrect);
      }

    /**
     * Filters the question's answers with the predicate, maps each remaining answer to its letter
     * and joins the letters with ", " in answer order. For answers A to D with B and D matching,
     * this gives "B, D"; with none matching, it gives an empty string. Guava's Joiner throws
     * NullPointerException if any letter is null.
     */
    private String getFilteredAnswersLetters(final Predicate<ChoiceAnswer> predicate)
      {
        final Iterable<ChoiceAnswer> filteredIterable = Iterables.filter(getQuestion().getAnswers(), predicate);
        final Iterable<String> iterable = Iterables.transform(filteredIterable, ChoiceAnswer::getLetter);

        return Joiner.on(", ").join(iterable);
      }

    /**
     * Formats two lines from string resources, one from the checked letters and one from the
     * correct letters, then nests both into the combined explanation resource for the HTML view.
     * The answers are read at call time, so the text reflects only changes made before this runs.
     */
    private void updateExplanationAnswers()
      {
        final String yourAnswer = getContext().getString(R.string.question_yourAnswer, getCheckedAnswersLetters());
        final String correctAnswer = getContext().getString(R.string.question_correctAnswer, getCorrectAnswersLetters());
        final String explanation = getContext().getString(R.string.choiceQuestionExplanationAnswer, yourAnswer, correctAnswer);

        ViewHolder.getExplanationAnswers(viewHolder).setHtml(explanation);
      }

    /**
     * Clears the correct/incorrect highlighting that beforeShowExplanation switched on.
     */
    @Override
    public void afterHideExplanation()
      {
        ViewHolder.getAnswersView(viewHolder).colorizeAnswers(false);
      }

    @Override
    public void beforeShowExplanation()
      {
        // The text is refreshed before colouring so that the explanation and the highlighted
        // answers describe the same answer state.
        updateExplanationAnswers();
        ViewHolder.getAnswersView(viewHolder).colorizeAnswers(true);
      }

    @Override
    protected AbstractViewHolder getViewHolder()
      {
        return viewHolder;
      }

    @Override
    protected int getViewLayoutResourceId()
      {
        return R.layout.view_choice_question;
      }

    @Override
    protected void prepareView()
      {
        // GONE rather than INVISIBLE, so a question without a case study leaves no empty gap for
        // the button.
        ViewHolder.getCaseStudyButton(viewHolder).setVisibility(getQuestion().hasCaseStudy() ? View.VISIBLE : View.GONE);
        ViewHolder.getAnswersView(viewHolder).bind(getQuestion(), this);
        // The listener is looked up on each click, so one set in the ListenersHolder after
        // prepareView still fires; if none is set, the click does nothing.
        ViewHolder.getCaseStudyButton(viewHolder).setOnClickListener(v -> getListenersHolder().getCaseStudyButtonClickListener().ifPresent(Action0::call));

        // Hooks this view's own beforeShowExplanation and afterHideExplanation into explanation
        // toggling.
        setOnExplanationStateChangedListener(this);
      }

    @Override
    public void setEnabled(final boolean enabled)
      {
        super.setEnabled(enabled);
        // Passes the state on so that the answer rows follow the view's enabled state.
        ViewHolder.getAnswersView(viewHolder).setEnabled(enabled);
      }


    /**
     * Views injected by id from the choice-question layout; the interface getters serve the base
     * class, and the static accessors serve the outer class.
     */
    private static class ViewHolder implements AbstractViewHolder
      {

        @InjectView(R.id.content)
        private StoredContentView content;

        @InjectView(R.id.exhibits)
        private Button exhibits;

        @InjectView(R.id.explanationContainer)
        private View explanationContainer;

        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;

        @InjectView(R.id.explanationAnswers)
        private HtmlView explanationAnswers;

        @InjectView(R.id.caseStudy)
        private Button caseStudy;

        @InjectView(R.id.answers)
        private ChoiceQuestionAnswersContainerView answers;


        static ChoiceQuestionAnswersContainerView getAnswersView(final ViewHolder viewHolder)
          {
            return viewHolder.answers;
          }

        static Button getCaseStudyButton(final ViewHolder viewHolder)
          {
            return viewHolder.caseStudy;
          }

        static HtmlView getExplanationAnswers(final ViewHolder viewHolder)
          {
            return viewHolder.explanationAnswers;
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

        @Override
        public Collection<StoredContentView> getExtraContentViews()
          {
            // Gathers each answer row's content view. Observable.from over a collection emits
            // synchronously on subscribe, so the list is complete before it is returned, and no
            // answers gives an empty collection.
            final Collection<ChoiceQuestionAnswerView> views = answers.getAnswerViews();
            final Collection<StoredContentView> storedContentViews = new ArrayList<>();

            Observable.from(views).subscribe(view -> storedContentViews.add(view.getContentView()));

            return storedContentViews;
          }
      }
  }
