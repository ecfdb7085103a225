package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.AllExamSessionsFragment;
import com.bradebex.vcesimulator.fragment.ExamsFragment;
import com.bradebex.vcesimulator.fragment.history.AllExamsHistoryFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * The main screen's three pages: the library (ExamsFragment), the saved sessions
 * (AllExamSessionsFragment) and the history of all exams (AllExamsHistoryFragment).
 *
 * refresh and reset mark pages stale; on the next notifyDataSetChanged a stale page is dropped and
 * built anew, so it reloads its list.
 */
public class ExamPagerAdapter extends FragmentStatePagerAdapter {

    public static final int PAGE_EXAMS = 0;
    public static final int PAGE_SESSIONS = 1;
    public static final int PAGE_HISTORY = 2;

    private static final int[] PAGE_TITLES = {
            R.string.main_tab_exams,
            R.string.main_tab_sessions,
            R.string.main_tab_history
    };

    private final Context context;
    private final Set<Integer> stalePages = new HashSet<>();

    public ExamPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_EXAMS:
                return ExamsFragment.build();
            case PAGE_SESSIONS:
                return AllExamSessionsFragment.build();
            case PAGE_HISTORY:
                return AllExamsHistoryFragment.build();
            default:
                throw new IllegalArgumentException("No page at position " + position);
        }
    }

    @Override
    public int getCount() {
        return PAGE_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(PAGE_TITLES[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        int page = pageOf(object);
        if (page >= 0 && stalePages.remove(page)) {
            return POSITION_NONE;
        }
        return page >= 0 ? page : POSITION_NONE;
    }

    /**
     * Rebuilds the saved-sessions and history pages, and the library too when withLibrary is set.
     */
    public void refresh(boolean withLibrary) {
        if (withLibrary) {
            stalePages.add(PAGE_EXAMS);
        }
        stalePages.add(PAGE_SESSIONS);
        stalePages.add(PAGE_HISTORY);
        notifyDataSetChanged();
    }

    /**
     * Marks every page stale without rebuilding yet; the next notifyDataSetChanged rebuilds them.
     */
    public void reset() {
        for (int page = 0; page < getCount(); page++) {
            stalePages.add(page);
        }
    }

    private static int pageOf(Object object) {
        if (object instanceof ExamsFragment) {
            return PAGE_EXAMS;
        }
        if (object instanceof AllExamSessionsFragment) {
            return PAGE_SESSIONS;
        }
        if (object instanceof AllExamsHistoryFragment) {
            return PAGE_HISTORY;
        }
        return -1;
    }
}
