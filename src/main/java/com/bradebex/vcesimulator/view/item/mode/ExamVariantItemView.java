/*
 * Fills a list row for one exam variant: its name, its question count, and optionally the total
 * time for those questions. bind accepts only StructureEntryEntity values of type VARIANT. It asks
 * the database for the question count through the nested QuestionCountDatabaseCallable, run by
 * DatabaseAccess.runWithDatabase, and then derives the time text from that count. The callable
 * passes both the entity and the purchase flag to the question DAO's countQuestions, so the count
 * can depend on the purchase state.
 */
package com.bradebex.vcesimulator.view.item.mode;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import unnamed.DatabaseAccess;
import unnamed.DatabaseResult;
import unnamed.TimeFormatter;

public class ExamVariantItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();


    public static ExamVariantItemView build(Context context) {
        ExamVariantItemView examVariantItemView = new ExamVariantItemView(context);
        examVariantItemView.initialize();
        return examVariantItemView;
    }

    private ExamVariantItemView(Context context) {
        super(context);
    }

    public void bind(StructureEntryEntity structureEntryEntity, boolean isPurchased, int examModeTimePerQuestion, boolean minutesPerQuestion) {
        // Any other entry type is rejected with an IllegalArgumentException that names the type it
        // had, before any view is touched.
        if (structureEntryEntity.getType() != StructureEntryEntity.Type.VARIANT) {
            throw new IllegalArgumentException(
                    String.format("Structure entry entity has type %s but should be VARIANT.", structureEntryEntity.getType().name()));
        }

        viewHolder.getName().setText(structureEntryEntity.getName());

        final QuestionCountDatabaseCallable questionCountCallable = new QuestionCountDatabaseCallable(structureEntryEntity, isPurchased);
        // The count is read from the result's get before any label is set, and the same value
        // feeds both the time label and the count label.
        final Long questionCount = DatabaseAccess.runWithDatabase(getContext(), questionCountCallable).get();
        // When minutesPerQuestion is false, the time label is removed from the layout with GONE
        // rather than just hidden.
        if (!minutesPerQuestion) {
            viewHolder.getQuestionTime().setVisibility(View.GONE);
        } else {
            //Set question time if esimMode is "Minutes per question"
            viewHolder.getQuestionTime().setVisibility(View.VISIBLE);
            // The total time is the count times the per-question value. For example, 40 questions
            // at 90 give 3600, which is cast to int and then formatted by
            // TimeFormatter.formatDuration.
            int questionTime = (int) (questionCount * examModeTimePerQuestion);
            viewHolder.getQuestionTime().setText(TimeFormatter.formatDuration(getContext(), questionTime));
        }
        viewHolder.getQuestionCount().setText(getContext().getString(R.string.view_examVariantListItem_questionCount, questionCount));

    }


    // BaseListItemView

    @Override
    protected int getLayoutResId() {
        return R.layout.view_exam_variant_list_item;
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

        //CPD-OFF

        @InjectView(R.id.name)
        private TextView name;
        @InjectView(R.id.questionCount)
        private TextView questionCount;

        @InjectView(R.id.questionTime)
        private TextView questionTime;

        //CPD-ON

        TextView getName() {
            return name;
        }

        TextView getQuestionCount() {
            return questionCount;
        }

        TextView getQuestionTime() {
            return questionTime;
        }
    }


    // DatabaseTask

    public static class QuestionCountDatabaseCallable implements DatabaseAccess.DatabaseTask<Long> {

        // variables

        private final StructureEntryEntity structureEntryEntity;
        private final boolean isSubscriptionPurchased;


        // construction

        public QuestionCountDatabaseCallable(StructureEntryEntity structureEntryEntity, boolean isSubscriptionPurchased) {
            this.structureEntryEntity = structureEntryEntity;
            this.isSubscriptionPurchased = isSubscriptionPurchased;
        }


        // DatabaseTask

        @Override
        public DatabaseResult<Long> call(DatabaseHelper databaseHelper) {
            return DatabaseResult.of(databaseHelper.getQuestionDao().countQuestions(structureEntryEntity, isSubscriptionPurchased));
        }
    }
}
