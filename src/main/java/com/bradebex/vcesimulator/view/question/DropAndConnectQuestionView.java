/*
 * Shows a drop-and-connect question: question content, an exhibits button and a select-and-place
 * button that forwards clicks to the drop-and-connect listener held in the shared ListenersHolder.
 * The same StoredContentView is returned as both the explanation container and the explanation
 * content, and null is returned for extra content views.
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
import unnamed.ConnectQuestionModel;
import unnamed.QuestionType;

public class DropAndConnectQuestionView extends QuestionView
  {

    private final ViewHolder viewHolder = new ViewHolder();


    public DropAndConnectQuestionView(final Context context)
      {
        super(context);
      }

    @Override
    public ConnectQuestionModel getQuestion()
      {
        // The cast assumes the bound question is a ConnectQuestionModel; any other type throws
        // ClassCastException.
        return (ConnectQuestionModel) super.getQuestion();
      }

    public DropAndConnectQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    public DropAndConnectQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }

    /**
     * Convenience factory that does the same as new DropAndConnectQuestionView(context).
     */
    public static DropAndConnectQuestionView build(final Context context)
      {
        return new DropAndConnectQuestionView(context);
      }

    /**
     * Declares CONNECT as the question type this view handles.
     */
    @Override
    protected QuestionType getSupportedQuestionType()
      {
        return QuestionType.CONNECT;
      }

    @Override
    protected AbstractViewHolder getViewHolder()
      {
        return viewHolder;
      }

    @Override
    protected int getViewLayoutResourceId()
      {
        return R.layout.view_drop_and_connect_question;
      }

    @Override
    protected void prepareView()
      {
        // The drop-and-connect listener is read when the button is tapped, not when it is wired,
        // so a listener registered later still runs, and an absent one leaves the tap with no
        // effect.
        ViewHolder.getSelectAndPlaceButton(viewHolder).setOnClickListener(v -> getListenersHolder().getDropAndConnectClickListener().ifPresent(Action0::call));
      }


    /**
     * Views injected by id from the drop-and-connect layout; the static accessor exposes the one
     * button the outer class wires up.
     */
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
         * The container and the content are the same object here, so showing or hiding the
         * container acts on the content view.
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

        /**
         * Null, not an empty collection; callers must handle null before iterating.
         */
        @Override
        public Collection<StoredContentView> getExtraContentViews()
          {
            return null;
          }
      }
  }
