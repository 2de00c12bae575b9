// Stand-in for the user's cloud drive on the music server: no song has a cloud copy.
package player;

import cn.zenrevik.base.bean.Music;

/**
 * Copies of songs in the user's cloud drive, which can play when the music server has no
 * copyright for a song. Without the server no song has one.
 */
public final class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cloud copy of the song, or null.
     */
    public String getCloudResource(Music music) {
        return null;
    }

    public boolean isCloudCopyrightMusic(Music music) {
        return false;
    }
}
