/*
 * Shows a point-and-shoot question by plugging a layout, a view holder and one extra button into
 * the shared QuestionView flow. The base class inflates the layout and fills the holder during
 * initialize(), then bind() runs its common setup and finally calls prepareView() here.
 * prepareView() shows the point-and-shoot button only when the question has items, and routes its
 * clicks to the matching optional listener in the shared ListenersHolder.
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
import unnamed.PointAndShootQuestion;
import unnamed.QuestionType;

public class PointAndShootQuestionView extends QuestionView {

    private final ViewHolder viewHolder = new ViewHolder();

    public PointAndShootQuestionView(Context context) {
        super(context);
    }

    /**
     * The cast holds for questions accepted by bind(), since validateQuestion rejects any question
     * whose type is not POINT_AND_SHOOT.
     */
    @Override
    public PointAndShootQuestion getQuestion() {
        return (PointAndShootQuestion) super.getQuestion();
    }

    public PointAndShootQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointAndShootQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static PointAndShootQuestionView build(Context context) {
        return new PointAndShootQuestionView(context);
    }

    @Override
    protected QuestionType getSupportedQuestionType() {
        return QuestionType.POINT_AND_SHOOT;
    }

    @Override
    protected int getViewLayoutResourceId() {
        return R.layout.view_point_and_shoot_question;
    }

    @Override
    protected AbstractViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Runs last in bind(), after the shared content, exhibits and image listeners are set up, so
     * the question and injected views are already in place.
     */
    @Override
    protected void prepareView() {
        ViewHolder.getPointAndShootButton(viewHolder).setVisibility(getQuestion().getItems().isEmpty() ? GONE : VISIBLE);
        // The listener is read from the holder on each click, so a listener registered after
        // bind() still receives clicks; with none present the click does nothing.
        ViewHolder.getPointAndShootButton(viewHolder).setOnClickListener(v -> getListenersHolder().getPointAndShootButtonClickListener().ifPresent(Action0::call));
    }

    private static class ViewHolder implements AbstractViewHolder {
        @InjectView(R.id.questionContent)
        private StoredContentView content;
        @InjectView(R.id.exhibits)
        private Button exhibits;
        @InjectView(R.id.pointAndShoot)
        private Button pointAndShoot;
        @InjectView(R.id.explanationContent)
        private StoredContentView explanationContent;

        /**
         * The button is not part of AbstractViewHolder, so the enclosing view reads it through
         * this static accessor.
         */
        static Button getPointAndShootButton(ViewHolder viewHolder) {
            return viewHolder.pointAndShoot;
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
         * Returns the explanation content view itself, so setExplanationVisible hides and shows
         * that view directly and scrolls to it.
         */
        @Override
        public View getExplanationContainerView() {
            return explanationContent;
        }

        /**
         * Null means there are no extra content views; setupListeners wraps this in ofNullable and
         * skips image-listener wiring.
         */
        @Override
        public Collection<StoredContentView> getExtraContentViews() {
            return null;
        }
    }
}
