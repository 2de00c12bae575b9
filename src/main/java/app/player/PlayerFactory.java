/*
 * Fails every request for a TencentPlayer.
 */
package app.player;

import app.playback.PlayerConfig;
import app.playback.TencentPlayer;

public class PlayerFactory {
    /**
     * Always throws a RuntimeException and ignores config and i, so callers get an exception
     * instead of a player.
     */
    public static TencentPlayer createTencentPlayer(PlayerConfig config, int i){
        throw new RuntimeException("当前版本不支持腾讯播放器");
    }
}
