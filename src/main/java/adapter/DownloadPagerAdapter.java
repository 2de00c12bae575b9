/*
 * Hands the download manager's fragments to a ViewPager by position. They come from the list given
 * to the constructor, which is kept rather than copied.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * The pages of the download manager, one fragment each.
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseKuwoFragment> fragments;

    public DownloadPagerAdapter(FragmentManager manager, List<BaseKuwoFragment> fragments) {
        // With this behavior only the page on screen is resumed; the others stop at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
