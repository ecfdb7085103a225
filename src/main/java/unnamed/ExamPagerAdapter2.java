/*
 * Builds one exam's tab pages by position. Each fragment gets only the exam's id, which the
 * constructor reads once, so the adapter keeps no Exam reference. getCount and getPageTitle both
 * come from TITLES, while getItem picks the fragment through a fixed switch.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.ExamModesFragment;
import com.bradebex.vcesimulator.fragment.ExamSessionsFragment;
import com.bradebex.vcesimulator.fragment.history.ExamHistoryFragment;

/**
 * The tabs of one exam in ExamActivity, in the order of ExamActivity.Mode's tab indexes: the
 * modes (0), the saved sessions (1) and the history (2).
 */
public class ExamPagerAdapter2 extends FragmentStatePagerAdapter {
    /**
     * The title order must match the cases in getItem. A new tab needs an entry here and a case
     * there, or getItem throws for its position.
     */
    private static final int[] TITLES = {
            R.string.tab_exam_modes,
            R.string.tab_exam_sessions,
            R.string.tab_exam_history
    };

    private final Context context;
    private final long examId;

    public ExamPagerAdapter2(Context context, FragmentManager fragmentManager, Exam exam) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected tab is resumed; the other
        // tabs go no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        // exam must not be null; only its id is kept for building the tabs.
        this.examId = exam.getId();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ExamModesFragment.build(examId);
            case 1:
                return ExamSessionsFragment.build(examId);
            case 2:
                return ExamHistoryFragment.build(examId);
            default:
                throw new IllegalArgumentException("No tab at position " + position);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
