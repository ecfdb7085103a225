/*
 * Builds one row of the exam history list, showing the exam name, date, pass or fail status, score
 * against the passing score, training and timer indicators, section details and elapsed time. bind
 * derives the score as the rounded percentage of correct answers, counted through the
 * DatabaseHelper DAO, over the session's question count. The passing threshold comes from the exam
 * library item linked to the session. Edit mode shows the checkbox and hides both arrows, and the
 * checked state lives only in that CheckBox. resolveCheckableView hands the same CheckBox to list
 * code that works through CheckableViewResolver. Most lookups are wrapped in catches, so a failing
 * query leaves a partly filled row rather than throwing.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.CheckableViewResolver;

import unnamed.ExamSession;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class HistoryListItemView extends BaseListItemView implements Checkable, CheckableViewResolver {

    private final ViewHolder viewHolder = new ViewHolder();

    private HistoryListItemView(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and initialize
     * always runs before the row is returned.
     */
    public static HistoryListItemView build(Context context) {
        final HistoryListItemView instance = new HistoryListItemView(context);
        instance.initialize();
        return instance;
    }

    /**
     * examName decides whether a pass or fail status is computed, h supplies the answer count and
     * passing score, and isEditMode switches between the checkbox and the navigation arrows.
     */
    public void bind(CharSequence examName, ExamSession session, DatabaseHelper h, boolean isEditMode) {
        ViewHolder.getCheckbox(viewHolder).setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        ViewHolder.getExamName(viewHolder).setText(examName);
        ViewHolder.getExamName(viewHolder).setSelected(true);
        ViewHolder.getDateTime(viewHolder).setText(session.getFormattedDateTime());
        int questionsCount = session.getQuestionCount();
        int correctCount = 0;
        // Whether or not the helper reports itself open, the count comes from the same DAO call.
        // Any exception leaves correctCount at 0, so the row then shows 0%.
        try {
            if (h.isOpen()) {
                correctCount = h.getStructureEntryQuestionLinkDao().countCorrectAnswers(session);
            } else {
                correctCount = h.getStructureEntryQuestionLinkDao().countCorrectAnswers(session);
            }
        } catch (Exception ignored) {
        }
        // Float division then rounding, for example 7 correct of 9 gives 77.78, which rounds to
        // 78. With zero questions and zero correct, the division gives NaN, and Math.round(NaN)
        // returns 0.
        int progress = Math.round((float) correctCount / questionsCount * 100f);
        int passingScore = 0;
        Long id = session.getExamLibraryItemId();

        // With an empty exam name, passingScore stays 0 and the status text is left blank.
        ViewHolder.getStatus(viewHolder).setText("");
        if (examName.length() > 0) {
            try {
                // The stored passing score is divided by 10 before it is compared with the
                // percentage, with integer truncation. For example, 705 becomes 70, so 70% passes.
                // Any lookup failure shows the exception message as a toast and leaves the status
                // blank.
                passingScore = h.getExamLibraryDao().getById(id).getPassingScore() / 10;
                // Pass means the rounded percentage is at or above the threshold, so 78 against a
                // threshold of 70 passes, and exactly 70 also passes.
                boolean isPassed = progress >= passingScore;
                ViewHolder.getStatus(viewHolder).setText(isPassed ? R.string.view_historyListItem_passed : R.string.view_historyListItem_failed);
                ViewHolder.getStatus(viewHolder).setTextColor(getResources().getColor(isPassed ? R.color.history_passed : R.color.history_failed));
            } catch (Exception e) {
                ToastUtils.show(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        }

        // These mirror the checkbox visibility set at the top of bind, so in each mode exactly one
        // of checkbox or arrows is shown.
        ViewHolder.getArrow(viewHolder).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        ViewHolder.getArrowBottom(viewHolder).setVisibility(isEditMode ? View.GONE : View.VISIBLE);

        // Exactly one of each on/off indicator pair is visible, so both branches must set both
        // views.
        if (session.isTraining()) {
            ViewHolder.getTrainingOn(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getTrainingOff(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getTrainingOn(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTrainingOff(viewHolder).setVisibility(View.VISIBLE);
        }

        // A session counts as timed only when it recorded elapsed time above zero. The same test
        // decides whether the time text is shown further down.
        if (session.getElapsedTime() > 0) {
            ViewHolder.getTimerOn(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getTimerOff(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getTimerOn(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTimerOff(viewHolder).setVisibility(View.VISIBLE);
        }

        // The section block appears if either the name or the context-dependent description is
        // non-empty. The two views are shown or hidden together, and the description gets a
        // trailing space.
        if (session.getSectionName().length() > 0 || session.getSectionDescription(getContext()).length() > 0) {
            ViewHolder.getExamSection(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getExamSection(viewHolder).setSelected(true);
            ViewHolder.getExamSection(viewHolder).setText(session.getSectionName());
            ViewHolder.getExamSectionDescription(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getExamSectionDescription(viewHolder).setSelected(true);
            ViewHolder.getExamSectionDescription(viewHolder).setText(session.getSectionDescription(getContext()) + " ");
        } else {
            ViewHolder.getExamSection(viewHolder).setVisibility(View.GONE);
            ViewHolder.getExamSectionDescription(viewHolder).setVisibility(View.GONE);
        }

        try {
            // The text reads the score label, then "progress/passingScore%", for example "…
            // 78/70%". passingScore is still 0 here when the exam name was empty or the library
            // lookup failed.
            ViewHolder.getProgress(viewHolder).setText(getContext().getString(R.string.examResult_userScoreFull) + " " + progress + "/" + passingScore + "%");
            ViewHolder.getProgress(viewHolder).setSelected(true);
            if (session.getElapsedTime() > 0) {
                getResources().getString(R.string.readable_seconds);
                ViewHolder.getTime(viewHolder).setVisibility(View.VISIBLE);
                // The elapsed value is divided by 1000 and truncated to an int before formatting,
                // so 125400 becomes 125.
                ViewHolder.getTime(viewHolder).setText(" " + getContext().getString(R.string.examResult_userTimeFull) + " " + TimeFormatter.formatDuration(
                        getContext(),
                        (int) (session.getElapsedTime() / 1000)
                ));
                ViewHolder.getTime(viewHolder).setSelected(true);
            } else {
                ViewHolder.getTime(viewHolder).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_history_list_item;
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

    @Override
    public boolean isChecked() {
        return ViewHolder.getCheckbox(viewHolder).isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        ViewHolder.getCheckbox(viewHolder).setChecked(isChecked);
    }

    @Override
    public void toggle() {
        ViewHolder.getCheckbox(viewHolder).toggle();
    }

    /**
     * Gives list code that uses CheckableViewResolver the CheckBox itself as the view that holds
     * the row's checked state.
     */
    @Override
    public View resolveCheckableView() {
        return ViewHolder.getCheckbox(viewHolder);
    }

    private static class ViewHolder {

        @InjectView(R.id.arrow)
        private View arrow;

        @InjectView(R.id.arrow_bottom)
        private RelativeLayout arrow_bottom;

        @InjectView(R.id.checkbox)
        private CheckBox checkbox;

        @InjectView(R.id.dateTime)
        private TextView dateTime;

        @InjectView(R.id.examName)
        private TextView examName;

        @InjectView(R.id.examSection)
        private TextView examSection;

        @InjectView(R.id.examSectionDescription)
        private TextView examSectionDescription;

        @InjectView(R.id.progress)
        private TextView progress;

        @InjectView(R.id.status)
        private TextView status;

        @InjectView(R.id.time)
        private TextView time;

        @InjectView(R.id.timer_off)
        private View timer_off;

        @InjectView(R.id.timer_on)
        private View timer_on;

        @InjectView(R.id.training_off)
        private View training_off;

        @InjectView(R.id.training_on)
        private View training_on;

        public static View getArrow(ViewHolder viewHolder) {
            return viewHolder.arrow;
        }

        public static RelativeLayout getArrowBottom(ViewHolder viewHolder) {
            return viewHolder.arrow_bottom;
        }

        public static CheckBox getCheckbox(ViewHolder viewHolder) {
            return viewHolder.checkbox;
        }

        public static TextView getDateTime(ViewHolder viewHolder) {
            return viewHolder.dateTime;
        }

        public static TextView getExamName(ViewHolder viewHolder) {
            return viewHolder.examName;
        }

        public static TextView getExamSection(ViewHolder viewHolder) {
            return viewHolder.examSection;
        }

        public static TextView getExamSectionDescription(ViewHolder viewHolder) {
            return viewHolder.examSectionDescription;
        }

        public static TextView getProgress(ViewHolder viewHolder) {
            return viewHolder.progress;
        }

        public static TextView getStatus(ViewHolder viewHolder) {
            return viewHolder.status;
        }

        public static TextView getTime(ViewHolder viewHolder) {
            return viewHolder.time;
        }

        public static View getTimerOff(ViewHolder viewHolder) {
            return viewHolder.timer_off;
        }

        public static View getTimerOn(ViewHolder viewHolder) {
            return viewHolder.timer_on;
        }

        public static View getTrainingOff(ViewHolder viewHolder) {
            return viewHolder.training_off;
        }

        public static View getTrainingOn(ViewHolder viewHolder) {
            return viewHolder.training_on;
        }

    }

}
