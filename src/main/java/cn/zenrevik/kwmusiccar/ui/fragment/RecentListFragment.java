package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The songs played last: the music list page of the recently played list (list type 1).
 */
public class RecentListFragment extends MusicListFragment {

    public RecentListFragment() {
        setTitleLayout(DeviceUtils.isVerticalScreen() ? R.layout.fragment_title_vertical : R.layout.fragment_title);
    }

    /**
     * The title bar above the list: the page's title and the back button.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setText(getPageTitle(), view.findViewById(R.id.text_title));
        ViewUtils.setOnClickListener(v -> ActivityLauncher.back(), view.findViewById(R.id.tv_icon_back));
    }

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
