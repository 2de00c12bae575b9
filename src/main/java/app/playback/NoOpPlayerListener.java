/*
 * Implements the four PlayerListener callbacks it overrides with empty bodies, so it can be
 * registered where a listener is required but no event needs handling.
 */
package app.playback;

import cn.zenrevik.base.bean.Music;
import player.PlayerListener;
import playstate.PlayStatus;

public class NoOpPlayerListener implements PlayerListener {
    @Override
    public void onMusicEvent(Music music, int typeId, String ext) {
    }

    @Override
    public void onStatusChanged(PlayStatus status) {
    }

    @Override
    public void onStatusUpdated(PlayStatus status) {
    }

    @Override
    public void onPositionChanged(int pos) {
    }
}
