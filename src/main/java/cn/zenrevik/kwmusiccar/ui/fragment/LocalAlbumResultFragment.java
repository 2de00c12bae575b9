/*
 * Lists the collected albums through CollectedListFragment's Album favorite type and turns a
 * tapped AlbumInfo into arguments for AlbumMusicFragment.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The albums the user has collected; a tap opens the album page.
 */
public class LocalAlbumResultFragment extends CollectedListFragment {

    @Override
    FavoriteType getFavoriteType() {
        return FavoriteType.Album;
    }

    @Override
    void openItem(Object item) {
        // The cast assumes every item of this list is an AlbumInfo.
        AlbumInfo album = (AlbumInfo) item;
        // The guarded name serves both as the page name and as the new child of the source path
        // built on this page's source type.
        String name = SourceType.makeNoEmptyStr(album.getName());
        Bundle args = BaseKuwoFragment.buildArguments(name,
                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        args.putSerializable("key_songlist_info", album);
        ActivityLauncher.openFragment(AlbumMusicFragment.class, args);
    }
}
