/*
 * Shows one section's review summary as a list row: the section name, correct answers over the
 * total as text, and a percentage score. bind writes the raw counts directly and takes the
 * percentage from getCorrectnessPercentage.
 */
package com.bradebex.vcesimulator.view.item.review;

import android.content.Context;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;

public class SectionsReviewListItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();

    public static SectionsReviewListItemView build(Context context) {
        SectionsReviewListItemView reviewListItemView = new SectionsReviewListItemView(context);
        reviewListItemView.initialize();
        return reviewListItemView;
    }

    private SectionsReviewListItemView(Context context) {
        super(context);
    }

    /**
     * The cast to float keeps the fraction that integer division would drop. For example, 1
     * correct of 8 gives 0.125, times 100 is 12.5, and Math.round rounds that half up to 13. With
     * zero total and zero correct the division yields NaN, which Math.round turns into 0.
     */
    private int getCorrectnessPercentage(int totalQuestionsCount, int correctlyAnsweredCount) {
        return Math.round(correctlyAnsweredCount / (float) totalQuestionsCount * 100);
    }

    /**
     * The score is rounded as on the results screen: 2 of 3 gives 67%.
     */
    public void bind(CharSequence sectionName, int totalQuestionsCount, int correctlyAnsweredCount) {
        viewHolder.getSectionName().setText(sectionName);
        // Selection lets the name scroll if its layout makes it a marquee.
        viewHolder.getSectionName().setSelected(true);

        // The counts are joined as plain text without a string resource; for example, 2 and 3 give
        // "2 / 3".
        viewHolder.getAnswersValue().setText(correctlyAnsweredCount + " / " + totalQuestionsCount);
        viewHolder.getScoreValue().setText(getCorrectnessPercentage(totalQuestionsCount, correctlyAnsweredCount) + "%");
    }


    // BaseListItemView

    @Override
    protected int getLayoutResId() {
        return R.layout.view_sections_review_item;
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

        @InjectView(R.id.sectionName)
        private TextView sectionName;
        @InjectView(R.id.answers_value)
        private TextView answers_value;
        @InjectView(R.id.score_value)
        private TextView score_value;

        //CPD-ON

        TextView getSectionName() {
            return sectionName;
        }

        TextView getAnswersValue() {
            return answers_value;
        }

        TextView getScoreValue() {
            return score_value;
        }

    }
}
