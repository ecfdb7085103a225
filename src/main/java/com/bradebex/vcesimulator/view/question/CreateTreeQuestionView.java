/*
 * Shows a create-tree question with content, an exhibits button and a select-and-place button
 * whose click is forwarded to the create-tree listener in the shared ListenersHolder. One injected
 * StoredContentView serves as both the explanation container and the explanation content, and the
 * view reports no extra content views.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;

import java.util.Collection;

import rx.functions.Action0;
import unnamed.CreateTreeQuestionModel;
import unnamed.QuestionType;

public class CreateTreeQuestionView extends QuestionView
  {
    private final ViewHolder viewHolder = new ViewHolder();

    public CreateTreeQuestionView(final Context context)
      {
        super(context);
      }

    @Override
    public CreateTreeQuestionModel getQuestion()
      {
        // Narrows the bound question to CreateTreeQuestionModel; binding any other model makes
        // this throw ClassCastException.
        return (CreateTreeQuestionModel) super.getQuestion();
      }

    public CreateTreeQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    public CreateTreeQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }

    /**
     * Static factory equal to the single-argument constructor.
     */
    public static CreateTreeQuestionView build(final Context context)
      {
        return new CreateTreeQuestionView(context);
      }

    @Override
    protected QuestionType getSupportedQuestionType()
      {
        return QuestionType.CREATE_TREE;
      }

    @Override
    protected AbstractViewHolder getViewHolder()
      {
        return viewHolder;
      }

    @Override
    protected int getViewLayoutResourceId()
      {
        return R.layout.view_create_tree_question;
      }

    @Override
    protected void prepareView()
      {
        // Only the click handler is wired here. The listener is fetched at click time, so when
        // none is set the tap is ignored.
        ViewHolder.getSelectAndPlaceButton(viewHolder).setOnClickListener(v -> getListenersHolder().getCreateTreeClickListener().ifPresent(Action0::call));
      }

    private static class ViewHolder implements AbstractViewHolder
      {
        @InjectView(R.id.questionContent)
        private StoredContentView content;

        @InjectView(R.id.exhibits)
        private Button exhibits;

        @InjectView(R.id.selectAndPlace)
        private Button selectAndPlace;

        @InjectView(R.id.sendFeedback)
        private Button sendFeedback;

        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;


        static Button getSelectAndPlaceButton(final ViewHolder viewHolder)
          {
            return viewHolder.selectAndPlace;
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

        /**
         * Returns the explanation content view itself, so whatever the base class does to the
         * container is done to that view.
         */
        @Override
        public View getExplanationContainerView()
          {
            return explanationContent;
          }

        @Override
        public StoredContentView getExplanationContentView()
          {
            return explanationContent;
          }

        @Override
        public Collection<StoredContentView> getExtraContentViews()
          {
            // Returns null rather than an empty collection, so any caller iterating the result has
            // to check for null first.
            return null;
          }
      }
  }
