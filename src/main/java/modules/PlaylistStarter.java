package modules;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import logging.Logger;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import player.PlayerManager;
import result.DataResult;

/**
 * Starts music playback on the player once the play controller has decided what to play: a list
 * (as the temporary play list), one track in the current list, or an online song list.
 */
public final class PlaylistStarter {
    private static final String TAG = "PlaylistStarter";

    private PlaylistStarter() {
    }

    /**
     * The CGI of the songs of a song list; id is the list's id.
     */
    static final class SongListMusicRequest extends RequestContext {
        final long id;

        SongListMusicRequest(long id) {
            this.id = id;
        }
    }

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
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<List<Music>>(new Handler(Looper.getMainLooper()),
                new SongListMusicRequest(id), result -> {
                    List<Music> musics = result.getData();
                    if (!result.isSuccess() || musics == null || musics.isEmpty()) {
                        Logger.warn(TAG, "playPlaylist " + title + " failed: " + result.getMessage());
                        return;
                    }
                    playList(musics, 0);
                }) {
            @Override
            protected DataResult<List<Music>> parseResponse(byte[] data) {
                return new JsonDataParser<List<Music>>() {
                    @Override
                    protected DataResult<List<Music>> parseJson(JSONObject json) throws org.json.JSONException {
                        List<Music> musics = new ArrayList<>();
                        JSONObject list = json.optJSONObject("data");
                        JSONArray array = list == null ? null : list.optJSONArray("list");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            musics.add(Music.fromJson(array.getJSONObject(i)));
                        }
                        return withData(json, musics);
                    }
                }.parse(data);
            }
        });
    }
}
