/*
 * Provides the shared base for question screens: a RelativeLayout that inflates a subclass layout
 * once and binds a question to it. Callers run initialize() first, which inflates the layout and
 * injects the subclass view holder, and then bind(), which validates the question type, stores the
 * question and fills the content, exhibits and explanation views. bind() then attaches click and
 * image listeners that forward to the optional callbacks in ListenersHolder, and then calls the
 * subclass prepareView(). setExplanationVisible toggles the explanation, scrolls to it and
 * notifies an explanation listener, and onQuestionStateChanged passes the bound question to a save
 * listener.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.DeepScrollView;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.ViewInjector;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.util.Collection;

import rx.Observable;
import rx.functions.Action0;
import unnamed.AnswerEditor;
import unnamed.DatabaseResult;
import unnamed.Question;
import unnamed.QuestionType;

public abstract class QuestionView extends RelativeLayout implements OnQuestionStateChangedListener {

    /**
     * Delay in milliseconds, as postDelayed expects, before scrolling to a newly shown
     * explanation.
     */
    protected static final long SCROLL_TO_EXPLANATION_DELAY = 50;

    /**
     * Holds the optional click callbacks; the handlers set in setupListeners read it at click time
     * rather than at bind time.
     */
    private final ListenersHolder listenersHolder = new ListenersHolder();

    private Question question;
    private long examLibraryItemId;
    private SaveSessionQuestionListener saveSessionQuestionListener;

    private boolean alreadyInflated;
    private DeepScrollView questionContainerScrollView;
    private OnExplanationStateChangedListener onExplanationStateChangedListener;

    protected QuestionView(Context context) {
        super(context);
    }

    protected long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public ListenersHolder getListenersHolder() {
        return listenersHolder;
    }

    public Question getQuestion() {
        return question;
    }

    public void bind(ExamLibraryEntity libraryItem, Question question, SaveSessionQuestionListener saveSessionQuestionListener) {
        bind(libraryItem.getId(), question, saveSessionQuestionListener);
    }

    /**
     * Order matters: validation runs before any field changes, so a rejected question leaves the
     * previous binding intact. prepareView() runs last, so subclasses can rely on the question and
     * the shared views already being set.
     */
    public void bind(long examLibraryItemId, Question question, SaveSessionQuestionListener saveSessionQuestionListener) {
        validateQuestion(question);

        this.examLibraryItemId = examLibraryItemId;
        this.question = question;

        this.saveSessionQuestionListener = saveSessionQuestionListener;

        setupViews();
        setupListeners();
        prepareView();
    }

    private void setupListeners() {
        // A single image listener is shared by the content, explanation and extra views, and it
        // forwards the clicked image source to the content-image callback if one is registered.
        final HtmlView.ImageClickListener imageClickListener = source ->
                listenersHolder.getContentImageClickListener().ifPresent(listener -> listener.call(source));

        getViewHolder().getContentView().setImageClickListener(imageClickListener);
        getViewHolder().getExplanationContentView().setImageClickListener(imageClickListener);
        // Extra content views are optional; a null collection is skipped instead of iterated.
        DatabaseResult.ofNullable(getViewHolder().getExtraContentViews()).ifPresent(viewsList -> Observable.from(viewsList).forEach(view -> view.setImageClickListener(imageClickListener)));

        getViewHolder().getExhibitsButton().setOnClickListener(v -> listenersHolder.getExhibitsButtonClickListener().ifPresent(Action0::call));
    }

    private void setupViews() {
        setContentViewContent(getViewHolder().getContentView(), question.getContent());
        // The exhibits button is GONE rather than INVISIBLE when the question has no exhibits, so
        // it takes no layout space.
        getViewHolder().getExhibitsButton().setVisibility(question.hasExhibits() ? VISIBLE : GONE);

        setContentViewContent(getViewHolder().getExplanationContentView(), question.getExplanation());
    }

    protected void setContentViewContent(StoredContentView contentView, String content) {
        contentView.setStoredContent(content);
    }

    /**
     * Uses only the editor's text, handing it to the String overload.
     */
    protected void setContentViewContent(StoredContentView contentView, AnswerEditor content) {
        setContentViewContent(contentView, content.getText());
    }

    /**
     * A null question fails with IllegalArgumentException; a question of another type fails with
     * IllegalStateException, naming the type it received.
     */
    private void validateQuestion(Question question) {
        if (question == null) {
            throw new IllegalArgumentException("Question cannot be null.");
        }

        if (question.getType() != getSupportedQuestionType()) {
            throw new IllegalStateException(String.format("Question with type %s not supported.", question.getType().name()));
        }
    }

    protected abstract QuestionType getSupportedQuestionType();

    protected QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected QuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize() {
        // The flag makes repeated calls no-ops, so the layout is inflated and injected at most
        // once per view.
        if (!alreadyInflated) {
            alreadyInflated = true;

            final int viewLayoutResourceId = getViewLayoutResourceId();
            // A subclass that returns 0 fails here with a RuntimeException instead of inflating
            // nothing.
            if (viewLayoutResourceId == 0) {
                throw new RuntimeException("Question View layout resource ID isn't specified.");
            }

            inflate(getContext(), viewLayoutResourceId, this);
            // The layout must contain a DeepScrollView with this id, because setExplanationVisible
            // scrolls it when animating.
            questionContainerScrollView = (DeepScrollView) findViewById(R.id.questionContainerScrollView);

            ViewInjector.inject(this, getViewHolder());
        }
    }

    protected abstract int getViewLayoutResourceId();

    protected abstract AbstractViewHolder getViewHolder();

    protected abstract void prepareView();

    public void setExplanationVisible(boolean visible, boolean animate) {
        // The listener is told before the explanation becomes visible, and only after it is
        // hidden, so it observes the state around each change.
        if (visible && onExplanationStateChangedListener != null) {
            onExplanationStateChangedListener.beforeShowExplanation();
        }

        getViewHolder().getExplanationContainerView().setVisibility(visible ? VISIBLE : GONE);

        if (visible && animate) {
            // The scroll is posted after a short delay so that it runs after the change to
            // VISIBLE, not in the same call.
            postDelayed(() -> questionContainerScrollView.scrollToDeepChild(getViewHolder().getExplanationContainerView()), SCROLL_TO_EXPLANATION_DELAY);
        }

        if (!visible && onExplanationStateChangedListener != null) {
            onExplanationStateChangedListener.afterHideExplanation();
        }

        // While the explanation is shown the view is disabled; hiding it enables the view again.
        setEnabled(!visible);
    }

    protected void setOnExplanationStateChangedListener(OnExplanationStateChangedListener onExplanationStateChangedListener) {
        this.onExplanationStateChangedListener = onExplanationStateChangedListener;
    }

    @Override
    public void onQuestionStateChanged() {
        // Without a save listener, state changes are ignored.
        if (saveSessionQuestionListener != null) {
            saveSessionQuestionListener.saveSessionQuestion(question);
        }
    }

    protected interface AbstractViewHolder {

        StoredContentView getContentView();

        StoredContentView getExplanationContentView();

        Button getExhibitsButton();

        View getExplanationContainerView();

        Collection<StoredContentView> getExtraContentViews();

    }

    protected interface OnExplanationStateChangedListener {

        void beforeShowExplanation();

        void afterHideExplanation();

    }

    public interface SaveSessionQuestionListener {

        void saveSessionQuestion(Question question);

    }
}
