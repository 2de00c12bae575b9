package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The search page: a title bar and the box the user types a song, artist or album into.
 */
public class SearchFragment extends BaseKuwoFragment {

    public SearchFragment() {
        setTitleLayout(R.layout.fragment_title_noaction);
        setContentLayout(R.layout.fragment_search);
    }

    /**
     * Opens the search page over the current page.
     */
    public static void open() {
        ActivityLauncher.openFragment(SearchFragment.class, buildArguments("搜索",
                SourceType.makeSourceTypeWithRoot(null).appendChild("搜索")));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        if (getTitleBar() != null) {
            getTitleBar().bindSourceType(getSourceType());
        }
    }
}
