package app.ui.adapter;

import app.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Passes the player's state changes on to one SongListAdapter2, which redraws its play buttons.
 * The adapter removes it again in onDetach.
 */
public final class SongListStateListener implements PlayerStateManager.PlayerStateChangeListener {

    public final SongListAdapter2 adapter;

    public SongListStateListener(SongListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateHelper.enterState(this);
    }

    @Override
    public void onSeek(int position) {
        PlayerStateHelper.updateState(this, position);
    }

    @Override
    public void onStateChanged(PlayerState state) {
        SongListAdapter2.onPlayerStateChanged(adapter, state);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.exitState(this);
    }
}
