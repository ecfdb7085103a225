/*
 * Shows a hot-area question with question content, an exhibits button and a hot-area button.
 * prepareView hides that button when the question has no hot areas and forwards its clicks to the
 * hot-area listener in the shared ListenersHolder. The explanation content view doubles as the
 * explanation container, and no extra content views are reported.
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
import unnamed.HotAreaQuestion;
import unnamed.QuestionType;

public class HotAreaQuestionView extends QuestionView
  {

    private final ViewHolder viewHolder = new ViewHolder();

    public HotAreaQuestionView(final Context context)
      {
        super(context);
      }

    @Override
    public HotAreaQuestion getQuestion()
      {
        return (HotAreaQuestion) super.getQuestion();
      }

    public HotAreaQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    public HotAreaQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }

    /**
     * Static factory, the same as new HotAreaQuestionView(context).
     */
    public static HotAreaQuestionView build(final Context context)
      {
        return new HotAreaQuestionView(context);
      }

    /**
     * Reports HOT_AREA as the question type this view handles.
     */
    @Override
    protected QuestionType getSupportedQuestionType()
      {
        return QuestionType.HOT_AREA;
      }

    @Override
    protected AbstractViewHolder getViewHolder()
      {
        return viewHolder;
      }

    @Override
    protected int getViewLayoutResourceId()
      {
        return R.layout.view_hot_area_question;
      }

    @Override
    protected void prepareView()
      {
        // An empty hot-area list hides the button with GONE. getHotAreas() must not return null,
        // or this line throws NullPointerException.
        ViewHolder.getHotAreaButton(viewHolder).setVisibility(getQuestion().getHotAreas().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is fetched on each click; with none set, tapping does nothing.
        ViewHolder.getHotAreaButton(viewHolder).setOnClickListener(v -> getListenersHolder().getHotAreaButtonClickListener().ifPresent(Action0::call));
      }

    /**
     * Holder for the four views this layout injects by id.
     */
    private static class ViewHolder implements AbstractViewHolder
      {
        @InjectView(R.id.questionContent)
        private StoredContentView content;

        @InjectView(R.id.exhibits)
        private Button exhibits;

        @InjectView(R.id.hotArea)
        private Button hotArea;

        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;

        static Button getHotAreaButton(final ViewHolder viewHolder)
          {
            return viewHolder.hotArea;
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
         * The same object as getExplanationContentView, so container and content are one view
         * here.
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
         * Null stands for no extra content views; callers have to handle it.
         */
        @Override
        public Collection<StoredContentView> getExtraContentViews()
          {
            return null;
          }
      }
  }
