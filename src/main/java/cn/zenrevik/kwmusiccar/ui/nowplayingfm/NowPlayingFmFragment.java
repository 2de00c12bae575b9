/*
 * Shows the player's state on a small page: onViewCreated finds the views, registers a state
 * listener and shows the current state at once, and onDestroyView removes the listener. The
 * play/pause button only asks PlayController to toggle; the title, artist and icon change when the
 * player reports its new state.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playback.PlayController;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import navigation.ActivityLauncher;

/**
 * The now-playing page of the radio (FM) player: title, artist and a play/pause button that follow the player's state.
 */
public class NowPlayingFmFragment extends BaseKuwoFragment {
    private TextView titleText;
    private TextView artistText;
    private ImageView playPauseButton;

    /**
     * Only state changes matter to this page; the other callbacks do nothing.
     */
    private final PlayerStateManager.PlayerStateChangeListener stateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
        }

        @Override
        public void onSeek(int position) {
        }

        @Override
        public void onStateChanged(PlayerState state) {
            showState(state);
        }

        @Override
        public void onContentTypeChanged() {
        }
    };

    public NowPlayingFmFragment() {
        setContentLayout(R.layout.fragment_now_playing_simple);
    }

    /**
     * Opens the page.
     */
    public static void open() {
        // The page takes no arguments, so an empty bundle is passed.
        ActivityLauncher.openFragment(NowPlayingFmFragment.class, new Bundle());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.tv_simple_title);
        artistText = view.findViewById(R.id.tv_simple_artist);
        playPauseButton = view.findViewById(R.id.iv_simple_play_pause);
        // The icon is not changed here; it follows the next state change.
        playPauseButton.setOnClickListener(v -> PlayController.getInstance().togglePlayPause(true));
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
        // Shown at once so the page does not wait for the first change.
        showState(PlayerStateManager.getInstance().getPlayerState());
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes, so callbacks stop reaching views no longer shown.
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
        super.onDestroyView();
    }

    private void showState(PlayerState state) {
        // Nothing is shown for a null state, or before onViewCreated has found the views.
        if (state == null || titleText == null) {
            return;
        }
        titleText.setText(state.getTitle());
        artistText.setText(state.getArtist());
        // Any status other than PLAYING shows the play icon.
        boolean playing = state.getStatus() == PlayerState.Status.PLAYING;
        playPauseButton.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
    }
}
