/*
 * Pages through exhibits. The page count, each fragment and each title all read the same
 * EntityHolder by position, so the holder's order is the page order.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradebex.vcesimulator.fragment.ExhibitFragment;

/**
 * One page per exhibit, each an ExhibitFragment holding that exhibit's image.
 */
public class ExhibitsPagerAdapter extends FragmentStatePagerAdapter {

    private final EntityHolder exhibits;

    public ExhibitsPagerAdapter(FragmentManager fragmentManager, EntityHolder exhibits) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.exhibits = exhibits;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the image goes into the fragment; the exhibit's title is used as the page title.
        return ExhibitFragment.build(exhibits.get(position).getImage());
    }

    @Override
    public int getCount() {
        return exhibits.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return exhibits.get(position).getTitle();
    }
}
