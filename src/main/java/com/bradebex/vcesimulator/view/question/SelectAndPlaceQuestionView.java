/*
 * Shows a select-and-place question by supplying its layout, view holder and type to the shared
 * QuestionView flow. initialize() inflates the layout and injects the holder's views, then bind()
 * fills the shared content before calling prepareView() here. That step shows the select-and-place
 * button only when the question has items, and sends its clicks to the matching optional listener
 * in ListenersHolder, which is looked up on each click.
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
import unnamed.QuestionType;
import unnamed.SelectAndPlaceQuestionModel;

public class SelectAndPlaceQuestionView extends QuestionView {

    private final ViewHolder viewHolder = new ViewHolder();

    public SelectAndPlaceQuestionView(Context context) {
        super(context);
    }

    /**
     * The cast holds for questions accepted by bind(), which only takes questions of type
     * SELECT_AND_PLACE.
     */
    @Override
    public SelectAndPlaceQuestionModel getQuestion() {
        return (SelectAndPlaceQuestionModel) super.getQuestion();
    }

    public SelectAndPlaceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAndPlaceQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static SelectAndPlaceQuestionView build(Context context) {
        return new SelectAndPlaceQuestionView(context);
    }

    @Override
    protected QuestionType getSupportedQuestionType() {
        return QuestionType.SELECT_AND_PLACE;
    }

    @Override
    protected int getViewLayoutResourceId() {
        return R.layout.view_select_and_place_question;
    }

    @Override
    protected AbstractViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Called at the end of bind(), so getQuestion() already returns the validated question here.
     */
    @Override
    protected void prepareView() {
        // An empty item list hides the button as GONE, leaving no gap in the layout.
        ViewHolder.getSelectAndPlaceButton(viewHolder).setVisibility(getQuestion().getItems().isEmpty() ? GONE : VISIBLE);
        ViewHolder.getSelectAndPlaceButton(viewHolder).setOnClickListener(v -> getListenersHolder().getSelectAndPlaceButtonClickListener().ifPresent(Action0::call));
    }

    private static class ViewHolder implements AbstractViewHolder {
        @InjectView(R.id.questionContent)
        private StoredContentView content;
        @InjectView(R.id.exhibits)
        private Button exhibits;
        @InjectView(R.id.selectAndPlace)
        private Button selectAndPlace;
        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;

        /**
         * The button is outside the shared AbstractViewHolder contract, so prepareView reaches it
         * through this accessor.
         */
        static Button getSelectAndPlaceButton(ViewHolder viewHolder) {
            return viewHolder.selectAndPlace;
        }

        @Override
        public StoredContentView getContentView() {
            return content;
        }

        @Override
        public StoredContentView getExplanationContentView() {
            return explanationContent;
        }

        @Override
        public Button getExhibitsButton() {
            return exhibits;
        }

        /**
         * The explanation content view also serves as its container, so toggling and scrolling the
         * explanation act on this one view.
         */
        @Override
        public View getExplanationContainerView() {
            return explanationContent;
        }

        /**
         * Returning null tells setupListeners there are no extra views to give the image listener.
         */
        @Override
        public Collection<StoredContentView> getExtraContentViews() {
            return null;
        }
    }
}
