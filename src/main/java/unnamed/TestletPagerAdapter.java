/*
 * Supplies the two pages of a testlet's screen, each fragment built from the exam session and the
 * testlet's row id. Position 0 maps to the overview and every other position to the contents.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.casestudy.TestletContentsFragment;
import com.bradebex.vcesimulator.fragment.casestudy.TestletOverviewFragment;

/**
 * The two pages of a testlet: its overview (with the exhibits button) and its list of chapters.
 */
public class TestletPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_OVERVIEW = 0;
    private static final int PAGE_CONTENTS = 1;

    private final Context context;
    private final ExamSession session;
    private final long testletId;

    public TestletPagerAdapter(Context context, FragmentManager fragmentManager, ExamSession session, long testletId) {
        // With this behaviour only the page on screen is resumed; the other page's fragment stops
        // at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.session = session;
        this.testletId = testletId;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is the overview; getCount keeps positions to 0 and 1, so 1 gets the
        // contents page.
        return position == PAGE_OVERVIEW
                ? TestletOverviewFragment.build(session, testletId)
                : TestletContentsFragment.build(session, testletId);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is chosen by PAGE_CONTENTS instead, so any position but 1 is titled as the
        // overview.
        return context.getString(position == PAGE_CONTENTS ? R.string.title_testlet_contents : R.string.title_testlet_overview);
    }
}
