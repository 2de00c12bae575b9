package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The songs played last: the music list page of the recently played list (list type 1).
 */
public class RecentListFragment extends MusicListFragment {

    /**
     * Opens the page.
     */
    public static void open() {
        String title = KwApp.getInstance().getString(R.string.text_recently);
        Bundle args = BaseKuwoFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(null).appendChild(title));
        args.putInt("key_musiclist_type", 1);
        ActivityLauncher.openFragment(RecentListFragment.class, args);
    }
}
