/*
 * Binds a vertical playback bar in the activity's layout to the shared player state and routes
 * touches on it to playback, favorite and sound-effect actions. The constructor looks up the
 * views, registers a DefaultControlPanel with PanelManager, prepares the image-loading options and
 * subscribes two listeners to PlayerStateManager. State callbacks drive updatePlayerState, which
 * sets title, artist, play/pause icon, loading spinner, favorite button and progress. Progress
 * callbacks drive updateProgress, and cover callbacks drive updateCover. A tracking flag set while
 * the user drags the seek bar keeps incoming progress from overwriting the drag until shortly
 * after release. release() unregisters the listeners and clears the shared static loader state.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.playcontrol.PlayViewControl;
import app.playcontrol.PlayerStateHelper;
import app.playcontrol.PlayerState2;

import app.playback.MusicUtils;
import app.playback.CircleImageUtils;
import app.playback.PlayController;
import app.playback.ToastUtil;

import logging.Logger;

import player.PlayerManager;

import controlpanel.DefaultControlPanel;
import controlpanel.PanelManager;
import controlpanel.PlayControlPanel;

import event.EventBus;

import theme.ThemeManager;

import user.UserManager;

import subscribe.SubscribeManager;
import subscribe.SubscribeApi;

import effect.SoundEffectConfig;

import skin.DrawableTinter;
import image.RoundedCornerTransform;

import image.ImageLoader;

public class VerticalPlayController implements SeekBar.OnSeekBarChangeListener, PlayViewControl {

    /**
     * Panel created in the constructor and handed to PanelManager; setEnabled forwards the
     * deep-mode flag to it, and release() releases it through PanelManager.
     */
    private PlayControlPanel controlPanel;
    private View container;

    /**
     * Receives full state changes from PlayerStateManager; the constructor registers it and
     * release() removes it, so a controller that is never released stays subscribed.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
            Logger.debug("VerticalPlayController", "[onPlayStateCoverChange]");
            // Re-reads the current state from the manager because this callback carries no state
            // argument.
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            Logger.debug("VerticalPlayController", "PlayerStateChangeListener");
            updatePlayerState(playerState);
        }

        @Override
        public void onSeek(int progress) {
            PlayerStateHelper.updateState(this, progress);
        }

        @Override
        public void onContentTypeChanged() {
            PlayerStateHelper.enterState(this);
        }
    };
    /**
     * Progress-only observer; it updates the seek bar and time texts without touching title, icons
     * or favorite.
     */
    private final PlayerStateManager.PlayerProgressListener stateObserver = state -> onPlayerStateChanged(state);

    private ImageView coverView;
    private TextView songNameView;
    private TextView artistView;
    private ImageView prevView;
    private ImageView nextView;
    private ImageView playPauseView;
    private LoadView loadView;
    private Animatable loadingAnimation;
    private SeekBar progressBar;
    private View crossClientTip;
    private TextView durationText;
    private TextView progressText;
    private TextView favoriteView;
    private ImageView soundEffectView;

    /**
     * True from the start of a drag until a delayed task clears it after release; while true,
     * player progress does not overwrite the bar or the progress text.
     */
    private boolean tracking;
    /**
     * Last value applied by setLoading, used to skip repeated calls with the same value so the
     * animation is not restarted.
     */
    private boolean loading;
    /**
     * Pending task that clears tracking; kept so a new drag can cancel it.
     */
    private Runnable endTrackingTask;

    private MainActivity activity;
    /**
     * Stored flag that isDarkMode() ORs with the theme's deep mode; setEnabled overwrites it.
     */
    private boolean darkMode;

    private View.OnClickListener clickListener = v -> handleClick(v);

    /**
     * Static fields shared by every instance; release() nulls glideManager and coverOptions, and
     * the later null checks on the loader make cover and icon loads silently skip until a new
     * instance recreates them.
     */
    private static ImageLoader glideManager;
    private static KwRequestOptions coverOptions;
    private static KwRequestOptions buttonOptions;

    public VerticalPlayController(MainActivity activity) {
        this(activity, false);
    }

    public VerticalPlayController(MainActivity activity, boolean darkMode) {
        this(activity, darkMode, R.drawable.background_playcontroller_deep);
    }

    /**
     * bgResId is accepted but not read in this constructor.
     */
    public VerticalPlayController(MainActivity activity, boolean darkMode, int bgResId) {
        this.activity = activity;
        this.darkMode = darkMode;
        // The container, favorite, sound-effect, next, song-name, artist, previous and play/pause
        // views are used without null checks, so the layout must contain them; the seek bar and
        // loading view are optional.
        container = activity.findViewById(R.id.layout_play_control_vertical);
        crossClientTip = activity.findViewById(R.id.layout_cross_client_tip);
        boolean hideVolume = true;
        controlPanel = new DefaultControlPanel(this.activity, crossClientTip, ThemeManager.getInstance().isDeepMode(), hideVolume);
        PanelManager.INSTANCE.setPanel(controlPanel);
        container.setOnClickListener(clickListener);
        coverView = (ImageView) activity.findViewById(R.id.iv_song_cover);
        int cornerRadius = this.activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        // Built only once while the static is null, so the corner radius comes from the first
        // instance's resources until release() clears it.
        if (coverOptions == null) {
            coverOptions = ImageLoader.defaultOptions().override(50)
                    .centerCrop()
                    .transform(new RoundedCornerTransform(this.activity, cornerRadius))
                    .build();
        }
        // Rebuilt on every construction, unlike coverOptions, and never cleared by release().
        buttonOptions = ImageLoader.defaultOptions().build();
        if (glideManager == null) {
            glideManager = ImageLoader.with(this.activity);
        }
        playPauseView = (ImageView) activity.findViewById(R.id.iv_play_pause);
        nextView = (ImageView) activity.findViewById(R.id.iv_next);
        progressBar = (SeekBar) activity.findViewById(R.id.seekbar_play_progress);
        if (progressBar != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            int mpbResId = isDarkMode() ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style;
            progressBar.setProgressDrawable(themeManager.getDrawable(mpbResId));
            progressBar.setThumb(ThemeManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
            progressBar.setOnSeekBarChangeListener(this);
        }
        loadView = (LoadView) activity.findViewById(R.id.lv_loading);
        if (loadView != null) {
            Drawable drawable = loadView.getDrawable();
            // Only an Animatable drawable gives a loading animation; otherwise setLoading toggles
            // visibility alone.
            if (drawable != null && drawable instanceof Animatable) {
                loadingAnimation = (Animatable) drawable;
            }
        }
        prevView = (ImageView) activity.findViewById(R.id.iv_pre);
        favoriteView = (TextView) activity.findViewById(R.id.tv_do_favorite);
        favoriteView.setOnClickListener(clickListener);
        soundEffectView = (ImageView) activity.findViewById(R.id.iv_sound_efftct);
        // The sound-effect button is hidden when unsupported but still gets its click listener.
        if (!SoundEffectConfig.INSTANCE.isSupported()) {
            soundEffectView.setVisibility(View.GONE);
        }
        soundEffectView.setOnClickListener(clickListener);
        progressText = (TextView) activity.findViewById(R.id.tv_progress);
        durationText = (TextView) activity.findViewById(R.id.tv_duration);
        nextView.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.btn_next));
        songNameView = (TextView) activity.findViewById(R.id.tv_song_name);
        songNameView.setFocusable(true);
        songNameView.setTextColor(ThemeManager.getInstance().getColor(R.color.bar_home_name_color));
        artistView = (TextView) activity.findViewById(R.id.tv_artist);
        artistView.setTextColor(ThemeManager.getInstance().getColor(R.color.bar_home_artist_color));
        playPauseView.setOnClickListener(clickListener);
        prevView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        // The seek bar also receives the shared click listener; handleClick has no case for its
        // id, so a plain click on it does nothing there.
        ViewUtils.setOnClickListener(clickListener, activity.findViewById(R.id.seekbar_play_progress));
        // Listeners are registered before setEnabled, which itself reads the current state through
        // updatePlayerState, so the first render uses the live state.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().addProgressListener(stateObserver);
        // Passing isDarkMode() stores the OR of the constructor flag and the theme's deep mode
        // back into darkMode.
        setEnabled(isDarkMode());
        // Called directly to load the current cover, since no cover callback may arrive soon after
        // construction.
        playerStateListener.onCoverChanged();
        TextViewUtil.setDescRes(soundEffectView, R.string.sound_effect_text);
    }

    private boolean isDarkMode() {
        return darkMode || ThemeManager.getInstance().isDeepMode();
    }

    private void onPlayerStateChanged(PlayerState state) {
        updateProgress(state);
    }

    public PlayControlPanel getController() {
        return controlPanel;
    }

    /**
     * Favorite and transport buttons do nothing when NetUtils.checkThrottle fails. Sound effect and
     * whole-bar clicks skip that check.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_do_favorite:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                int channelType = PlayerStateManager.getInstance().getPlayerState().getPlayContentType();
                switch (channelType) {
                    case 1:
                        addCurrentToPlaylist();
                        break;
                    case 4:
                        toggleBookFavorite();
                        break;
                    case 5:
                        if (!UserManager.isLogin()) {
                            MainActivity mainActivity = MainActivity.getActiveInstance();
                            if (mainActivity != null) {
                                DialogHelper.showLoginDialog(mainActivity);
                            }
                            return;
                        }
                        PlayerStateManager.getInstance().updateFmFavorite();
                        break;
                }
                break;
            case R.id.iv_play_pause:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                // The source is set before the transport call so that call runs with the
                // touchscreen source in place.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().togglePlayPause(true);
                break;
            case R.id.iv_next:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case R.id.iv_pre:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.show(SourceType.makeSourceTypeWithRoot(null));
                break;
            case R.id.layout_play_control_vertical:
                // A tap anywhere else on the bar opens the now-playing screen for the current
                // content type.
                openNowPlaying();
                break;
        }
    }

    /**
     * Content types other than 1, 4 and 5 open nothing.
     */
    private void openNowPlaying() {
        int channelType = PlayerStateManager.getInstance().getPlayerState().getPlayContentType();
        switch (channelType) {
            case 1:
                NowPlayingFragment.open();
                break;
            case 4:
                TSNowPlayingFragment.open();
                break;
            case 5:
                NowPlayingFmFragment.open();
                break;
        }
    }

    private void addCurrentToPlaylist() {
        // Without a current song the user only gets a toast and nothing is toggled.
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.postToast(activity.getString(R.string.unplay_music_tips));
            return;
        }
        MusicUtils.toggleFavoriteIfAllowed(music, 15);
    }

    private void toggleBookFavorite() {
        // Logged-out users get a login dialog when an active MainActivity exists; either way
        // nothing is subscribed.
        if (!UserManager.isLogin()) {
            MainActivity mainActivity = MainActivity.getActiveInstance();
            if (mainActivity != null) {
                DialogHelper.showLoginDialog(mainActivity);
            }
            return;
        }

        BookBean book = PlayerState2.getInstance().getCurrentBook();
        // A null current book is ignored without any message to the user.
        if (book != null) {
            SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
                @Override
                public void onResult(boolean subed) {
                    if (subed) {
                        ToastUtil.postToast("收藏成功");
                    } else {
                        ToastUtil.postToast("取消收藏成功");
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.postToast("操作失败");
                }
            });
        }
    }

    @Override
    public void setVolume(int visibility) {
        if (soundEffectView != null) {
            soundEffectView.setVisibility(visibility);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking) {
            int seconds = (progress / 1000) % 60;
            int minutes = (progress / 1000) / 60;
            String format = activity.getString(R.string.text_song_time);
            String text = NumberUtils.format(format, minutes, seconds);
            progressText.setText(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a pending clear from the previous drag so it cannot end this drag's tracking
        // early.
        if (endTrackingTask != null) {
            EventBus.getInstance().remove(endTrackingTask);
        }
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Content type 4 seeks through PlayerState2, and every other type seeks the music control,
        // using the bar's final position.
        int channelType = PlayerStateManager.getInstance().getPlayerState().getPlayContentType();
        if (channelType == 4) {
            PlayerState2.getInstance().seekTo(seekBar.getProgress());
        } else {
            PlayerManager.getMusicControl().seek(seekBar.getProgress());
        }
        // Tracking stays true for a short delay after the seek so a progress update that still
        // holds the old position does not snap the bar back.
        endTrackingTask = new EventBus.Task() {
            @Override
            public void call() {
                tracking = false;
            }
        };
        EventBus.getInstance().postDelayed(600, endTrackingTask);
    }

    /**
     * Swaps the play/pause icon for the buffer image and tints the loading drawable with the
     * theme's buffer color. It is called only from setLoading(true) when an animation exists.
     */
    private void refreshBufferAnimation() {
        if (playPauseView != null && glideManager != null) {
            glideManager.load(R.drawable.play_buffer)
                    .apply(buttonOptions).into(playPauseView);
        }
        if (loadingAnimation instanceof Drawable) {
            int colorResId = R.color.player_buffer_amin_color;
            DrawableTinter.getInstance().tint((Drawable) loadingAnimation, ThemeManager.getInstance().getColor(colorResId));
        }
    }

    private void updateCover(PlayerState state) {
        // A null state or empty URL becomes an empty string, so the loader is still called and the
        // cover view is cleared or shows the loader's fallback.
        String cover = state == null || TextUtils.isEmpty(state.getImageUrl()) ? "" : state.getImageUrl();
        ImageLoader glide = glideManager;
        if (coverView != null && glide != null) {
            glide.load(cover)
                    .apply(coverOptions).into(coverView);
        }
    }

    private void updateProgress(PlayerState state) {
        if (progressBar != null) {
            // Content type 5 hides the bar (8 is View.GONE) and returns early, leaving the
            // duration and progress texts as they were.
            int channelType = state.getPlayContentType();
            if (channelType == 5) {
                ViewUtils.setVisibility(8, progressBar);
                return;
            }
            ViewUtils.setVisibility(View.VISIBLE, progressBar);
            // The max comes from the state's duration, so progress and secondary (buffer) progress
            // must share its unit, which the drag label treats as milliseconds.
            progressBar.setMax(state.getDuration());
            progressBar.setSecondaryProgress(state.getBufferProgress());
            durationText.setText(" / " + state.getDurationText());
            // While the user drags, only max, buffer and duration are refreshed.
            if (!tracking) {
                progressText.setText(state.getProgressText());
                progressBar.setProgress(state.getProgress());
            }
        }
    }

    @Override
    public void setEnabled(boolean darkMode) {
        this.darkMode = darkMode;
        int textColorResId = darkMode ? R.color.icon_color : R.color.bar_home_name_color;
        int textColor = ThemeManager.getInstance().getColor(textColorResId);
        ViewUtils.setTextColor(textColor, songNameView, progressText);
        ViewUtils.setImageResource(darkMode ? R.drawable.play_pre_deep : R.drawable.play_pre, prevView);
        ViewUtils.setImageResource(darkMode ? R.drawable.play_next_deep : R.drawable.play_next_ver, nextView);
        ViewUtils.setImageResource(!darkMode ? R.drawable.play_pre : R.drawable.play_pre_deep, prevView);
        textColorResId = darkMode ? R.color.kw_color_white6 : R.color.kw_color_black5;
        textColor = ThemeManager.getInstance().getColor(textColorResId);
        ViewUtils.setTextColor(textColor, durationText);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(darkMode ? R.color.text_color_down : R.color.bar_home_artist_color), artistView);
        if (progressBar != null) {
            progressBar.setProgressDrawable(ThemeManager.getInstance().getDrawable(darkMode ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style));
            progressBar.setThumb(ThemeManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        }
        // Reads the field through getController; it is null only if this runs before the
        // constructor assigns it.
        PlayControlPanel controlPanel = getController();
        if (controlPanel != null) {
            controlPanel.setDeepMode(darkMode);
        }
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(darkMode ? R.color.play_ctrl_bg_deep : R.color.play_ctrl_bg), container);
        updateFavorite();
        updatePlayerState(PlayerStateManager.getInstance().getPlayerState());
    }

    /**
     * Hides the button with INVISIBLE rather than GONE when the current item cannot be favorited,
     * so it keeps its space in the layout. Otherwise the label and color reflect whether the item
     * is already favorited.
     */
    private void updateFavorite() {
        if (favoriteView == null) {
            return;
        }
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        boolean favorite = state.canFavorite();
        favoriteView.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);
        if (!favorite) {
            return;
        }
        boolean favorited = state.isFavorite();
        favoriteView.setText(activity.getString(favorited ? R.string.unfavorite : R.string.favorite));
        int textColor;
        if (favorited) {
            textColor = ThemeManager.getInstance().getColor(R.color.unfavorite);
        } else {
            // Only the not-yet-favorited color depends on dark mode; the favorited color is the
            // same in both modes.
            textColor = ThemeManager.getInstance().getColor(isDarkMode() ? R.color.favorite_deep : R.color.favorite_shallow);
        }
        favoriteView.setTextColor(textColor);
    }

    /**
     * Called for every state change and from setEnabled. It always rewrites title and artist,
     * picks the play/pause icon from the status, and finishes with the favorite button and
     * progress, so a missed progress callback is covered here too.
     */
    private void updatePlayerState(PlayerState state) {
        Logger.debug("VerticalPlayController", "updatePlayerState:" + state.getStatus());
        ViewUtils.setText(state.getTitle(), songNameView);
        ViewUtils.setText(" - " + state.getArtist(), artistView);
        ImageLoader glide = glideManager;
        switch (state.getStatus()) {
            // Playing shows the pause icon; PAUSE, FAILED, STOP and INIT show the play icon;
            // BUFFERING leaves the icon to refreshBufferAnimation; other statuses change no icon.
            case PLAYING:
                setLoading(false);
                if (playPauseView != null && glide != null) {
                    int resId = isDarkMode() ? R.drawable.btn_pause_ver_deep : R.drawable.btn_pause_ver;
                    glide.load(resId)
                            .apply(buttonOptions).into(playPauseView);
                }
                break;
            case PAUSE:
            case FAILED:
            case STOP:
            case INIT:
                setLoading(false);
                if (playPauseView != null && glide != null) {
                    int resId = isDarkMode() ? R.drawable.btn_play_ver_deep : R.drawable.btn_play_ver;
                    glide.load(resId)
                            .apply(buttonOptions).into(playPauseView);
                }
                break;
            case BUFFERING:
                setLoading(true);
                break;
            default:
                break;
        }
        updateFavorite();
        updateProgress(state);
    }

    public void setLoading(boolean loading) {
        // Returns without effect when the layout has no loading view or the value is unchanged, so
        // repeated BUFFERING states do not reload the buffer image or restart the animation.
        if (loadView == null || this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            loadView.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                refreshBufferAnimation();
                loadingAnimation.start();
            }
        } else {
            loadView.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public void release() {
        PanelManager.INSTANCE.release();
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().removeProgressListener(stateObserver);
        CircleImageUtils.removeCircleView(coverView);
        activity = null;
        glideManager = null;
        coverOptions = null;
    }

    @Override
    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            PanelManager.INSTANCE.show();
        } else {
            PanelManager.INSTANCE.hide();
        }
    }
}
