package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;

/**
 * The songs of a digital album inside the album page: the album comes in "key_songlist_info",
 * with "key_album_autoplay" and "key_play_pos" for starting it at once.
 */
public class AlbumMusicDetailFragment extends BaseMusicListFragment {

    public AlbumMusicDetailFragment() {
        setListType("ALBUM");
    }

    @Override
    protected void readArguments(@Nullable Bundle args) {
        if (args == null) {
            return;
        }
        item = (AlbumInfo) args.getSerializable("key_songlist_info");
        preferences = new MusicListPreferences()
                .setAutoPlay(args.getBoolean("key_album_autoplay"))
                .setPlayPosition(args.getInt("key_play_pos"));
    }
}
