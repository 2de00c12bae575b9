/*
 * Bridges PlayerStateManager callbacks to one VipSongListAdapter. State changes redraw its
 * affected rows, and content-type, seek and cover callbacks go to PlayerStateHelper with this
 * listener.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateHelper;

public final class VipSongListStateListener implements PlayerStateManager.PlayerStateChangeListener {

    public final VipSongListAdapter adapter;

    public VipSongListStateListener(VipSongListAdapter adapter) {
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
    public final void onStateChanged(PlayerState state) {
        // Stops firing once the adapter's release unregisters this listener.
        VipSongListAdapter.onPlayerStateChanged(adapter, state);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.exitState(this);
    }
}
