package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.preference.AppearancePreferencesFragment;
import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.bradebex.vcesimulator.fragment.preference.BehaviorPreferencesFragment;

/**
 * The pages of the settings screen: Appearance, Behaviour and, at index 2 (the page
 * PreferencesActivity opens for go_to_cloud), the cloud sign-ins. The key listener goes to the
 * Appearance page, whose text size dialog reports its key events through it.
 */
public class PreferencesPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {
            R.string.preferencesTab_appearance,
            R.string.preferencesTab_behavior,
            R.string.preferencesTab_cloud
    };

    private final Context context;
    private final View.OnKeyListener keyListener;

    public PreferencesPagerAdapter(Context context, FragmentManager fragmentManager, View.OnKeyListener keyListener) {
        super(fragmentManager);
        this.context = context;
        this.keyListener = keyListener;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AppearancePreferencesFragment.build(keyListener);
            case 1:
                return BehaviorPreferencesFragment.build();
            default:
                return BaseCloudFragment.build();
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
