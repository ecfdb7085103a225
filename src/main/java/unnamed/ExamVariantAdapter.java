package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.mode.ExamVariantItemView;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import java.util.List;

/**
 * The variants of an exam, one row each with its question count and, while the timer is on, the
 * total time at the chosen seconds per question. Without a purchase only the variants open in the
 * demo are listed.
 */
public class ExamVariantAdapter extends BaseAdapter {
    private final Context context;
    private final boolean purchased;
    private final List<StructureEntryEntity> variants;

    private int secondsForQuestion;
    private boolean timerEnabled;

    public ExamVariantAdapter(Context context, Exam exam, boolean purchased) {
        this.context = context;
        this.purchased = purchased;
        DatabaseHelper databaseHelper = DatabaseAccess.getHelper(context);
        this.variants = databaseHelper.getStructureEntryDao()
                .findEntries(exam.getExamLibraryItemId(), StructureEntryEntity.Type.VARIANT, purchased);
    }

    /**
     * Sets the seconds per question the rows multiply their question count by; with the timer off
     * the rows show no time.
     */
    public void setTimeForQuestion(int secondsForQuestion, boolean timerEnabled) {
        this.secondsForQuestion = secondsForQuestion;
        this.timerEnabled = timerEnabled;
    }

    @Override
    public int getCount() {
        return variants.size();
    }

    @Override
    public StructureEntryEntity getItem(int position) {
        return variants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return variants.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamVariantItemView view = convertView instanceof ExamVariantItemView
                ? (ExamVariantItemView) convertView
                : ExamVariantItemView.build(context);
        view.bind(getItem(position), purchased, secondsForQuestion, timerEnabled);
        return view;
    }
}
