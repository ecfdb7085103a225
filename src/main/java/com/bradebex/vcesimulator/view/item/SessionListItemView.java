/*
 * Builds one row of the exam session list, showing the exam name, date, training and timer
 * indicators, section details, the share of answered questions and the time left. The exam name is
 * looked up by the session's exam id and cached per row in examNames, so a reused row skips
 * repeated DAO calls for ids it has already resolved. Progress is the rounded percentage of
 * answered questions over the question count. Remaining time is the time limit minus the elapsed
 * time. Edit mode shows the checkbox and hides both arrows, and the checked state lives only in
 * the CheckBox, which resolveCheckableView also exposes. setMarqueeSpeed changes TextView's
 * marquee timing through reflection and catches its own failures.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.CheckableViewResolver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import unnamed.ExamSession;
import unnamed.TimeFormatter;

public class SessionListItemView extends BaseListItemView implements Checkable, CheckableViewResolver {

    /**
     * Cache of exam id to name, owned by this row instance. Only successful lookups are stored, so
     * a failed id is queried again on the next bind.
     */
    private final Map<Long, CharSequence> examNames = new HashMap<>();
    private final ViewHolder viewHolder = new ViewHolder();

    private SessionListItemView(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so initialize always runs before a caller gets the row.
     */
    public static SessionListItemView build(Context context) {
        SessionListItemView instance = new SessionListItemView(context);
        instance.initialize();
        return instance;
    }

    /**
     * Returns the cached name when the id is present. Otherwise it asks the exam DAO and caches
     * the answer. Any exception, including a null exam from getById, yields "" and caches nothing.
     */
    private CharSequence getExamName(DatabaseHelper h, ExamSession session) {
        CharSequence result;
        Long id = session.getExamId();
        if (examNames.containsKey(id)) {
            result = examNames.get(id);
        } else {
            try {
                result = h.getExamDao().getById(id).getName();
                examNames.put(id, result);
            } catch (Exception e) {
                result = "";
            }
        }
        return result;
    }

    /**
     * All database work in bind goes through h, and isEditMode swaps the checkbox and arrows.
     */
    public void bind(DatabaseHelper h, ExamSession session, boolean isEditMode) {
        ViewHolder.getCheckbox(viewHolder).setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        ViewHolder.getSessionDateTime(viewHolder).setText(session.getFormattedDateTime());
        // Appending "" turns the CharSequence into a String before it is set.
        ViewHolder.getSessionExamName(viewHolder).setText(getExamName(h, session) + "");
        ViewHolder.getSessionExamName(viewHolder).setSelected(true);
        if (session.isTraining()) {
            ViewHolder.getTrainingOn(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getTrainingOff(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getTrainingOn(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTrainingOff(viewHolder).setVisibility(View.VISIBLE);
        }
        // Exactly one timer indicator is visible. The same elapsed-time test below decides whether
        // the remaining time is shown.
        if (session.getElapsedTime() > 0) {
            ViewHolder.getTimerOn(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getTimerOff(viewHolder).setVisibility(View.GONE);
        } else {
            ViewHolder.getTimerOn(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTimerOff(viewHolder).setVisibility(View.VISIBLE);
        }

        // The section block appears if either the name or the description is non-empty, and both
        // views are shown or hidden together.
        if (session.getSectionName().length() > 0 || session.getSectionDescription(getContext()).length() > 0) {
            ViewHolder.getSessionExamSection(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getSessionExamSection(viewHolder).setSelected(true);
            ViewHolder.getSessionExamSection(viewHolder).setText(session.getSectionName());
            ViewHolder.getSessionExamSectionDescription(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getSessionExamSectionDescription(viewHolder).setSelected(true);
            ViewHolder.getSessionExamSectionDescription(viewHolder).setText(session.getSectionDescription(getContext()) + " ");
        } else {
            ViewHolder.getSessionExamSection(viewHolder).setVisibility(View.GONE);
            ViewHolder.getSessionExamSectionDescription(viewHolder).setVisibility(View.GONE);
        }
        try {
            // Counts answered questions, not correct ones, so this row measures completion rather
            // than score.
            int score = h.getStructureEntryQuestionLinkDao().countAnsweredQuestions(session);
            // For example, 12 answered of 40 gives 30.0, which rounds to 30. Zero answered of zero
            // questions is NaN, which rounds to 0.
            int progress = Math.round((float) score / session.getQuestionCount() * 100f);
            if (session.getElapsedTime() > 0) {
                ViewHolder.getTime(viewHolder).setSelected(true);
                ViewHolder.getTime(viewHolder).setVisibility(View.VISIBLE);
                // Remaining time is the limit minus the elapsed value, divided by 1000 and
                // truncated. For example, 3600000 minus 900000 gives 2700. If the elapsed value
                // exceeds the limit, a negative number is formatted.
                ViewHolder.getTime(viewHolder).setText(" " + TimeFormatter.formatDuration(
                        getContext(),
                        (int) ((session.getTimeLimit() - session.getElapsedTime()) / 1000)
                ));
                // The progress text is the same in both branches; only the time view's visibility
                // and text differ.
                ViewHolder.getSessionProgress(viewHolder).setText(getContext().getString(R.string.view_sessionListItem_sessionProgress, progress));
            } else {
                ViewHolder.getTime(viewHolder).setVisibility(View.GONE);
                ViewHolder.getSessionProgress(viewHolder).setText(getContext().getString(R.string.view_sessionListItem_sessionProgress, progress));
            }
        } catch (Exception ignored) {
        }
        // These mirror the checkbox visibility set at the start of bind, so each mode shows either
        // the checkbox or the arrows.
        ViewHolder.getArrow(viewHolder).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        ViewHolder.getArrowBottom(viewHolder).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_session_list_item;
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

    /**
     * Changes TextView's marquee behaviour for the whole process, not just the given textView,
     * because it writes static fields of the nested Marquee class. The speed argument goes into
     * MARQUEE_DELAY, while MARQUEE_DP_PER_SECOND is always set to 100. Missing classes or fields,
     * or refused access, are printed and otherwise ignored.
     */
    protected void setMarqueeSpeed(TextView textView, int speed) {
        try {
            Class<?> textViewClass = Class.forName("android.widget.TextView");

            Class<?>[] ds = textViewClass.getDeclaredClasses();
            int index = -1;
            // The loop keeps the index of the last nested class with the exact name, and leaves -1
            // if none matches, which skips all changes.
            for (int i = 0; i < ds.length; i++) {
                if (ds[i].getName().equals("android.widget.TextView$Marquee")) {
                    index = i;
                }
            }
            textViewClass.getDeclaredFields();
            if (index >= 0) {
                Class<?> marqueeClass = textViewClass.getDeclaredClasses()[index];
                if (marqueeClass != null) {
                    Field marqueeDelay = marqueeClass.getDeclaredField("MARQUEE_DELAY");
                    marqueeDelay.setAccessible(true);
                    // For a static field, Field.setInt ignores its object argument, so passing the
                    // class object here does not matter.
                    marqueeDelay.setInt(marqueeClass, speed);
                    Field marqueeResetDelay = marqueeClass.getDeclaredField("MARQUEE_DP_PER_SECOND");
                    marqueeResetDelay.setAccessible(true);
                    marqueeResetDelay.setInt(marqueeClass, 100);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void toggle() {
        ViewHolder.getCheckbox(viewHolder).toggle();
    }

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

        @InjectView(R.id.sessionDateTime)
        private TextView sessionDateTime;

        @InjectView(R.id.sessionExamName)
        private TextView sessionExamName;

        @InjectView(R.id.sessionExamSection)
        private TextView sessionExamSection;

        @InjectView(R.id.sessionExamSectionDescription)
        private TextView sessionExamSectionDescription;

        @InjectView(R.id.sessionProgress)
        private TextView sessionProgress;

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

        public static TextView getSessionDateTime(ViewHolder viewHolder) {
            return viewHolder.sessionDateTime;
        }

        public static TextView getSessionExamName(ViewHolder viewHolder) {
            return viewHolder.sessionExamName;
        }

        public static TextView getSessionExamSection(ViewHolder viewHolder) {
            return viewHolder.sessionExamSection;
        }

        public static TextView getSessionExamSectionDescription(ViewHolder viewHolder) {
            return viewHolder.sessionExamSectionDescription;
        }

        public static TextView getSessionProgress(ViewHolder viewHolder) {
            return viewHolder.sessionProgress;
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
