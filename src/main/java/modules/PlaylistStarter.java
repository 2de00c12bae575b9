package modules;

import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import logging.Logger;
import player.PlayerManager;
import request.DataRequests;

/**
 * Starts music playback on the player once the play controller has decided what to play: a list
 * (as the temporary play list), one track in the current list, or an online song list.
 */
public final class PlaylistStarter {
    private static final String TAG = "PlaylistStarter";

    private PlaylistStarter() {
    }

    /**
     * How many songs of an online song list are played.
     */
    private static final int PLAYLIST_SIZE = 100;

    /**
     * Makes musics the temporary play list and plays it from index.
     */
    public static void playList(List<Music> musics, int index) {
        String listId = ListType.LIST_TEMPORARY.getListId();
        PlayerManager.getListManager().replaceList(listId, musics);
        MusicList musicList = PlayerManager.getListManager().getList(listId);
        PlayerManager.getMusicControl().playListAt(musicList, index, 0);
    }

    /**
     * Plays music in the current list, adding it there first when it is not in it. With no current
     * list, it becomes a list of its own.
     */
    public static void playMusic(Music music) {
        MusicList current = PlayerManager.getMusicControl().getMusicList();
        if (current == null) {
            playList(Collections.singletonList(music), 0);
            return;
        }
        int index = current.indexOf(music);
        if (index < 0) {
            PlayerManager.getListManager().addToList(current.getName(), music, Integer.MAX_VALUE);
            current = PlayerManager.getListManager().getList(current.getName());
            index = current.indexOf(music);
        }
        PlayerManager.getMusicControl().playListAt(current, index, 0);
    }

    /**
     * Loads the songs of the online song list id and plays them from the first. A failed or empty
     * answer plays nothing.
     */
    public static void playPlaylist(long id, final String title) {
        DataRequests.fetchSongListMusic(id, 0, PLAYLIST_SIZE, FetchSongLitMusicType.Filter, result -> {
            KwList<Music> musics = result.getData();
            if (!result.isSuccess() || musics == null || musics.size() == 0) {
                Logger.warn(TAG, "playPlaylist " + title + " failed: " + result.getMessage());
                return;
            }
            playList(musics.getList(), 0);
        });
    }
}
