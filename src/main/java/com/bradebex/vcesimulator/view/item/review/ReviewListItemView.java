/*
 * Draws one row of a review list for a session question: its number, the answer text, a mark icon,
 * and correct/incorrect indicators. bind gets the answer text through getUserFriendlyAnswer, which
 * falls back to a fixed incompleted string when AnswerFormatter returns null. The mark icon and
 * the correct/incorrect pair are set on both branches, so every bind leaves them in a known state
 * whatever the row showed before.
 */
package com.bradebex.vcesimulator.view.item.review;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import unnamed.AnswerFormatter;

public class ReviewListItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();

    public static ReviewListItemView build(Context context) {
        ReviewListItemView reviewListItemView = new ReviewListItemView(context);
        reviewListItemView.initialize();
        return reviewListItemView;
    }

    private ReviewListItemView(Context context) {
        super(context);
    }

    private CharSequence getUserFriendlyAnswer(SessionQuestionEntity result) {
        CharSequence answerString = AnswerFormatter.formatAnswer(getContext(), result);
        // A null formatted answer means nothing was answered, so the row shows the incompleted
        // text instead of staying empty.
        if (answerString == null) {
            answerString = getContext().getString(R.string.view_reviewListItem_incompleted);
        }

        return answerString;
    }

    public void bind(long questionNumber, SessionQuestionEntity result, boolean showResults) {
        // The number is shown exactly as passed in; for example, 7 displays as 7, and the row
        // never numbers itself.
        viewHolder.getQuestionNumber().setText(String.valueOf(questionNumber));
        viewHolder.getAnswer().setText(getUserFriendlyAnswer(result));
        viewHolder.getAnswer().setSelected(true);

        if (result.isMarked()) {
            viewHolder.getMark().setImageResource(R.drawable.ic_exam_mode_review_mark);
            viewHolder.getMark().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the icon would take.
            viewHolder.getMark().setVisibility(View.INVISIBLE);
        }

        viewHolder.getGo().setImageResource(R.drawable.ic_exam_mode_review_back);
        // showResults only shows or removes the result container. The two lines after it always
        // run and leave exactly one of correctMark and incorrectMark VISIBLE and the other
        // INVISIBLE, chosen by isCorrect.
        viewHolder.getResultContainer().setVisibility(showResults ? View.VISIBLE : View.GONE);

        (result.isCorrect() ? viewHolder.getCorrectMark() : viewHolder.getIncorrectMark()).setVisibility(View.VISIBLE);
        (result.isCorrect() ? viewHolder.getIncorrectMark() : viewHolder.getCorrectMark()).setVisibility(View.INVISIBLE);
    }


    // BaseListItemView

    @Override
    protected int getLayoutResId() {
        return R.layout.view_review_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupListeners() {
    }


    // view holder

    private static class ViewHolder {

        // CPD-OFF

        @InjectView(R.id.questionNumber)
        private TextView questionNumber;
        @InjectView(R.id.answer)
        private TextView answer;
        @InjectView(R.id.mark)
        private ImageView mark;
        @InjectView(R.id.go)
        private ImageView go;
        @InjectView(R.id.resultContainer)
        private View resultContainer;
        @InjectView(R.id.correctMark)
        private TextView correctMark;
        @InjectView(R.id.incorrectMark)
        private TextView incorrectMark;

        //CPD-ON

        TextView getQuestionNumber() {
            return questionNumber;
        }

        TextView getAnswer() {
            return answer;
        }

        ImageView getMark() {
            return mark;
        }

        ImageView getGo() {
            return go;
        }

        View getResultContainer() {
            return resultContainer;
        }

        TextView getCorrectMark() {
            return correctMark;
        }

        TextView getIncorrectMark() {
            return incorrectMark;
        }
    }
}
