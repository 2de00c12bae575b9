/*
 * Static helpers that take a player state listener to update, enter or exit a player state; all
 * three return without acting.
 */
package app.playcontrol;

import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateHelper {

    public static void updateState(PlayerStateManager.PlayerStateChangeListener listener, int playerStatus) {
    }

    public static void enterState(PlayerStateManager.PlayerStateChangeListener listener) {
    }

    public static void exitState(PlayerStateManager.PlayerStateChangeListener listener) {
    }
}
