package player;

import cn.zenrevik.base.bean.Music;
import playstate.PlayStatus;

/**
 * Hears the player: events about a track, its play status and its position.
 */
public interface PlayerListener {
    /**
     * An event of typeId about the track, with extra text.
     */
    void onMusicEvent(Music music, int typeId, String ext);

    void onStatusChanged(PlayStatus status);

    void onStatusUpdated(PlayStatus status);

    /**
     * The play position, in milliseconds.
     */
    void onPositionChanged(int pos);
}
