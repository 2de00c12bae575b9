package playstate;

import app.playcontrol.PlayerStateHelper;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumAdapter;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Passes the player's state changes on to one HiResAlbumAdapter, which redraws its play buttons.
 * The adapter removes it again in unregisterListener.
 */
public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {

    public final HiResAlbumAdapter adapter;

    public PlayerStateListener(HiResAlbumAdapter adapter) {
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
        HiResAlbumAdapter.onPlayerStateChanged(adapter, state);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.exitState(this);
    }
}
