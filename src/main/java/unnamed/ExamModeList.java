/*
 * Feeds a list view with one row per exam mode. The adapter reads ExamModeData.values() once, and
 * the row count, items and ids all come from that one array. Each row view is bound to the mode at
 * its position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.mode.ExamModeItemView;

/**
 * The rows of the exam modes tab: one per ExamModeData, in declaration order. getItem returns the
 * ExamModeData the row stands for.
 */
public class ExamModeList extends BaseAdapter {

    /**
     * The ways an exam can be taken; each opens its own mode screen.
     */
    public enum ExamModeData {
        /**
         * The constant order is the row order, and each ordinal is also the row id, so reordering
         * the constants changes both.
         */
        VARIANTS(R.string.examMode_variants),
        SECTIONS(R.string.examMode_sections),
        QUESTIONS_RANGE(R.string.examMode_questionsRange),
        RANDOM_QUESTIONS(R.string.examMode_randomQuestions),
        INCORRECTLY_ANSWERED_QUESTIONS(R.string.examMode_incorrectlyAnsweredQuestions);

        private final int title;

        ExamModeData(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }
    }

    private final Context context;
    private final Exam exam;
    /**
     * values() returns a fresh array on each call, so it is taken once here; getCount, getItem and
     * getItemId all index this array.
     */
    private final ExamModeData[] modes = ExamModeData.values();

    public ExamModeList(Context context, Exam exam) {
        this.context = context;
        this.exam = exam;
    }

    @Override
    public int getCount() {
        return modes.length;
    }

    @Override
    public ExamModeData getItem(int position) {
        return modes[position];
    }

    @Override
    public long getItemId(int position) {
        // The ordinal equals the position because the array holds the constants in declaration
        // order; position 2 gives QUESTIONS_RANGE with id 2.
        return modes[position].ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already an ExamModeItemView; null or any other
        // view makes a new one.
        ExamModeItemView view = convertView instanceof ExamModeItemView
                ? (ExamModeItemView) convertView
                : ExamModeItemView.build(context);
        view.bind(getItem(position));
        return view;
    }
}
