/*
 * Lists the collected song lists through CollectedListFragment's SongList favorite type and opens
 * a tapped SongListInfo in SongListDetailFragment.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The song lists the user has collected; a tap opens the song list page.
 */
public class LocalSongListResultFragment extends CollectedListFragment {

    @Override
    FavoriteType getFavoriteType() {
        return FavoriteType.SongList;
    }

    @Override
    void openItem(Object item) {
        SongListInfo songList = (SongListInfo) item;
        // The guarded name becomes both the page name and the last step of the source path built
        // on this page's source type.
        String name = SourceType.makeNoEmptyStr(songList.getName());
        Bundle args = BaseKuwoFragment.buildArguments(name,
                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        // The page receives the whole SongListInfo under "key_songlist_info".
        args.putSerializable("key_songlist_info", songList);
        ActivityLauncher.openFragment(SongListDetailFragment.class, args);
    }
}
