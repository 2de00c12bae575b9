package playpage;

import java.lang.ref.WeakReference;

import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Hands the player's state changes to the player page, which it holds weakly so a page that is
 * gone is not kept alive.
 */
public class PlayerStateDispatcher implements PlayerStateManager.PlayerStateChangeListener {
    private final WeakReference<NowPlayingFragment> fragmentRef;

    public PlayerStateDispatcher(NowPlayingFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onCoverChanged() {
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onStateChanged(PlayerState state) {
        NowPlayingFragment fragment = fragmentRef.get();
        if (fragment != null) {
            NowPlayingFragment.dispatchState(fragment, state);
        }
    }

    @Override
    public void onContentTypeChanged() {
    }
}
