package cn.zenrevik.kwmusiccar.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlayController;
import cn.zenrevik.base.bean.Music;

/**
 * Plays the songs named by a comma-separated list of song ids (the player page's "key_ids"
 * argument): with autoplay the list replaces the play list and starts at its first song.
 * The songs' details are filled in by the player when each one plays.
 */
public class IdsPlayHelper {
    private Callback callback;

    /**
     * The outcome of a play request.
     */
    public interface Callback {
        void onError(String errorMsg);

        void onSuccess();

        /**
         * No id was given.
         */
        void onEmpty();
    }

    public IdsPlayHelper(Callback callback) {
        this.callback = callback;
    }

    public void play(String ids, boolean autoPlay) {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        List<Music> musics = new ArrayList<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String id = part.trim();
                if (id.isEmpty()) {
                    continue;
                }
                long rid;
                try {
                    rid = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    cb.onError("歌曲id有误：" + id);
                    return;
                }
                Music music = new Music();
                music.rid = rid;
                musics.add(music);
            }
        }
        if (musics.isEmpty()) {
            cb.onEmpty();
            return;
        }
        if (autoPlay) {
            PlayController.getInstance().replaceAndPlayAll(musics, 0);
        }
        cb.onSuccess();
    }

    /**
     * Drops the callback; later requests report nothing.
     */
    public void release() {
        callback = null;
    }
}
