/*
 * Drives the now-playing screen: cover art (a rotating disc or a spectrum view), blurred and
 * tinted backgrounds, song name, quality and effect labels, lyrics, the progress bar, the
 * transport buttons, the slide-in play list, and karaoke, try-listening and free-mode banners.
 * onViewCreated binds the views and runs the update* methods once against the current player
 * state. It then attaches listeners to EventBus and PlayerStateManager, and every later player,
 * list, skin or effect event calls the same update* methods. Shared fields tie the flows together:
 * isDark chooses every colour, rotatingCover is the view that spins, coverBitmap feeds the
 * background jobs, and seeking/touching decide who drives the progress bar. onStart reloads the
 * cover, onResume/onPause start and stop cover motion through the resumed flag, and onDestroyView
 * detaches and cancels everything attached in onViewCreated.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import ad.AdControl;
import ad.CoverAdManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;

import observers.KaraokeConfigObserver;
import observers.HolidaySkinObserver;
import appobserver.SoundEffectObserver;

import blur.JavaBlurProcess;

import app.host.AccountManagerKt;
import app.host.AppHost;

import chapter.ChapterActionsHelper;
import chapter.ChapterActionsListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.PlayCacheStrategy;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.BgPopup;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.PlayProgressBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.HeaderSourceZ;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.DimenUtils;
import cn.zenrevik.base.util.NavigateHelper;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.UrlCheckUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectSpectrumAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.karaoke.KaraokeGuide;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.karaoke.KaraokeConfig;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.spectrum.SpectrumUtils;
import cn.zenrevik.ui.view.DotProgressUtil;
import cn.zenrevik.ui.view.RoundSegProgress;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import com.enrique.stackblur.NativeBlurProcess;

import prefs.PreferenceUtils;

import decoration.SpaceItemDecoration;

import effect.EffectItem;

import freemode.FreeModeConfig;

import image.ImageLoader;

import imagetarget.BitmapTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import karaoke.KaraokeAnimHelper;
import karaoke.KaraokeAnimHost;
import karaoke.KaraokeReporter;

import app.limitlog.LimitFreePayBar;

import logging.Logger;

import event.EventBus;
import event.EventType;
import event.WebEventType;

import player.PlayerManager;
import playcore.SkinConfigManager;

import monitor.PlayPositionMonitor;

import navigation.ActivityLauncher;

import org.json.JSONObject;

import r.TryChildInfo;

import app.playback.ArtistClickHelper;
import app.playback.CircleImageUtils;
import app.playback.MusicUtils;
import playback.MvPlayGuard;
import app.playback.NoOpPlayerListener;
import app.playback.PaySwitchManager;
import app.playback.PlayController;
import app.playback.QualityUtils;
import app.playback.ToastUtil;
import app.playback.VoiceSaveDataUtil;

import app.playcontrol.MusicPlayControl;

import adapter.ILyricObserver;
import adapter.MusicChangeListener;
import adapter.ActionObserver;

import playpage.GrandLayoutAdapter;
import playpage.PlayerStateDispatcher;

import app.launch.BaseRecyclerAdapter;

import skin.DrawableTinter;
import theme.ThemeManager;

import stats.PlayStats;

import vip.VipFeatureRequest;

import vipcheck.VipChecker;

import user.UserManager;

import vision.SpectrumItem;
import vision.VisionBean;

import window.WindowChangeListener;
import window.WindowChangeManager;
import window.WindowInfo;

/**
 * 正在播放页面
 */
public class NowPlayingFragment extends FullScreenFragment implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener, ChapterActionsListener, DialogHelper.QualityCallback,
        WindowChangeListener, KaraokeAnimHost {
    private static final String TAG = "NowPlayingFrg";
    /**
     * Indexed by the play-mode number 0–3 that onModeClick computes. The order must match the
     * mode-to-label switch in updateModeButton, so the toast and the button agree.
     */
    private static final String[] PLAY_MODE_NAMES = {"单曲循环", "顺序播放", "循环播放", "随机播放"};
    /**
     * Indexed by the value returned from QualityUtils.getPlayQuality. updateQualityIcon checks the
     * array length before indexing, so a quality number at or past the end leaves the label text
     * as it was.
     */
    private static final String[] QUALITY_NAMES = {"自动", "流畅", "高品", "超品", "无损", "Hi-Res", "5.1音质", "杜比全景声", "至臻全景声", "至臻母带"};
    /**
     * showSpectrumPopup uses this as the popup's horizontal offset, but only on vertical screens.
     * It starts at 0.
     */
    public static int popupOffset = 0;
    /**
     * Shared, non-animating load options for the play/pause icon loads in updatePlayPauseIcon.
     * Each call adds its own placeholder drawable on top.
     */
    private static final KwRequestOptions COVER_OPTIONS = ImageLoader.defaultOptions().dontAnimate();
    private ImageView blurBackground;
    private ImageView vinylCover;
    private ImageView vipIcon;
    /**
     * True from the start of a drag until the seek is reported done, or until pause or failure
     * while no finger is down. While true, refreshProgress leaves the bar and time text to the
     * drag, and onProgressChanged shows the dragged time instead.
     */
    private boolean seeking;
    private View spectrumPopupView;
    private ImageView maskView;
    private TextView spectrumTitle;
    private TextView backButton;
    /**
     * Pending colour-extraction job started by setBackground. It is cancelled when a newer cover
     * arrives or the view is destroyed, so a late result for an old cover cannot repaint the
     * backgrounds.
     */
    private CancelableActionJavaHelper.Action<VisionBean> bgBlurAction;
    private ImageView spectrumCloseBtn;
    private ImageView coverView;
    /**
     * Pending blur job whose bitmap ends up in maskView. It is cancelled on the same occasions as
     * bgBlurAction.
     */
    private CancelableActionJavaHelper.Action<Bitmap> blurAction;
    private ImageView qualityIcon;
    private RelativeLayout tryLayout;
    private ArtistClickHelper artistHelper;
    private ImageView dbIcon;
    private ImageView tryImage;
    private ImageView rotatingCover;
    private TextView tryNameText;
    private ImageView freeModeClose;
    private TextView tryBtnText;
    private TextView songNameText;
    private RelativeLayout tryListeningPayLayout;
    private TextView artistNameText;
    private TextView tryPayBtn;
    private TextView artistMoreText;
    private TextView tryPayName;
    private View artistLayout;
    private RelativeLayout doubleClickGuide;
    private View freeModeLayout;
    private RelativeLayout swipeGestureGuide;
    private CountDownTimer freeModeTimer;
    private View freeModeOpenLayout;
    private View effectLayout;
    /**
     * Set only on vertical screens in onViewCreated, to a quarter of the screen width. startRotate
     * uses half of it as the pivot for the flat cover on non-large vertical screens.
     */
    private int coverSize;
    private TextView effectText;
    private LinearLayout qualityLayout;
    private TextView qualityText;
    private DrawLyricView lyricView;
    private SpectrumUtils spectrumUtils;
    private TextView playlistSwitcher;
    private View playingListLayout;
    private View spectrumLayout;
    private View playListBg;
    private KwLottieAnimationView lottieZp;
    private TextView playlistClose;
    /**
     * Created in parseUriParams only on a fresh start, to play the ids passed in the arguments. It
     * is released in onDestroyView.
     */
    private IdsPlayHelper reportHelper;
    private PlayListAdapter playListAdapter;
    private TextView prevBtn;
    private ImageView playPauseBtn;
    private SelectSpectrumAdapter spectrumAdapter;
    private TextView nextBtn;
    private LimitFreePayBar limitFreePayBar;
    private TextView likeBtn;
    private ImageView tryListeningBtn;
    private TextView modeBtn;
    /**
     * Built lazily by the first holiday background load and then reused. Its override size is
     * blurBackground's size at that first moment, so later size changes do not affect it.
     */
    private KwRequestOptions holidayOptions;
    private TextView downloadBtn;
    private ImageView holidayBg;
    private TextView spectrumBtn;
    private ViewGroup lyricIconsContainer;
    private TextView mvBtn;
    private ImageView karaokeIcon;
    private PlayProgressBar progressBar;
    private LinearLayout karaokeLayout;
    private TextView progressText;
    private ImageView karaokeOpenIcon;
    private TextView durationText;
    private TextView karaokeOpenText;
    private TextView countDownText;
    private View lyricLayout;
    private LoadView loadView;
    private LinearLayout karaokeOpenLayout;
    /**
     * The loading view's drawable when it is Animatable, otherwise null. When it is null the
     * loading view still appears, but nothing is started, stopped or tinted.
     */
    private Animatable loadingAnim;
    private RoundSegProgress dotProgress;
    /**
     * Last loading state applied by setLoadingState. Keeping it means repeated BUFFERING or
     * PLAYING states do not restart the animation or redraw the play button.
     */
    private boolean loadingShown;
    private DotProgressUtil dotProgressUtil;
    private View karaokeGuideLayout;
    private RecyclerView playListView;
    private ImageView karaokeGuideIcon;
    private View adLabel;
    private TextView karaokeGuideText;
    /**
     * Created lazily by startRotate with the pivot fixed at creation. onDestroyView ends it and
     * sets it to null, so a recreated view builds a fresh one.
     */
    private ValueAnimator rotateAnimator;
    private TextView karaokeClickText;
    /**
     * URL passed to the latest loadCover call. onRealPlay starts rotation only when it is a valid
     * URL, so the placeholder cover does not spin.
     */
    private String lastCoverUrl;
    private Space karaokeGuideEmpty;
    /**
     * Spectrum picker popup, created on first use and reused. onWindowChanged and onDestroyView
     * set it to null so the next open rebuilds it with the current width.
     */
    @Nullable
    private BgPopup bgPopup;
    private TextView lowerQualityText;
    private TextView lowerQualityText1;
    private KaraokeAnimHelper karaokeAnim;
    private View coverContainer;
    private RelativeLayout karaokeGuideBg;
    private View vinylCoverLayout;
    private IconFontTextView tryKaraokeBack;
    private View coverLayout;
    /**
     * The karaoke dialog opened from the karaoke icon. updateKaraokeState dismisses it when
     * karaoke is no longer playing.
     */
    private Dialog karaokeDialog;
    /**
     * Cover load options, built once on the first loadCover call. They decode to ARGB_8888 and use
     * the local default image for both the placeholder and the error case.
     */
    private KwRequestOptions coverOptions;
    private View scrollView;
    private View vipLyricIcon;
    /**
     * Read by every colour and icon choice in the fragment. It starts from the theme at
     * construction and is replaced first thing in applyTheme, before any view is restyled.
     */
    private boolean isDark = ThemeManager.getInstance().isDeepMode();
    /**
     * Registered in onViewCreated and removed in onDestroyView. Each progress report simply reruns
     * refreshProgress.
     */
    private final PlayerStateManager.PlayerProgressListener progressListener = state -> onProgressUpdated(state);
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. Pause and failure events
     * check it so they do not clear seeking while a finger is still on the bar.
     */
    private boolean touching = false;
    /**
     * X position at ACTION_DOWN, later overwritten with the swipe distance at ACTION_UP.
     * Float.MAX_VALUE marks a gesture where a second finger landed, which cancels the swipe.
     */
    private float touchStartX = 0.0F;
    /**
     * Colour from the last extracted VisionBean. 0 means none yet, in which case
     * refreshSpectrumColor resets the spectrum to its default colour.
     */
    private int spectrumColor = 0;
    /**
     * State listener registered with PlayerStateManager in onViewCreated. The static dispatchState
     * method is the entry point that hands a state to this fragment's onStateUpdated.
     */
    private PlayerStateManager.PlayerStateChangeListener stateChangeListener = new PlayerStateDispatcher(this);
    /**
     * Most recent task posted by hideAfterDelay, kept so onDestroyView can remove it from the
     * EventBus before it fires on a dead view.
     */
    private EventBus.Task delayedTask = null;
    /**
     * Mirrors onResume/onPause. While false, resumeCover pauses the spectrum and the rotation
     * whatever the player status is.
     */
    private boolean resumed = false;
    /**
     * Set in onDestroyView and cleared in onViewCreated. The asynchronous VIP-check callbacks in
     * the spectrum picker test it and skip UI work once the view is gone.
     */
    private boolean viewDestroyed = false;
    /**
     * Hides the try-quality banner. updateTryState removes any pending copy before reposting it,
     * and onDestroyView removes it too.
     */
    private Runnable hideTryTask = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibility(View.GONE, NowPlayingFragment.this.tryLayout);
        }
    };
    /**
     * Last cover bitmap accepted by setBackground. applyTheme passes it back to rebuild the
     * backgrounds in the new theme, loadVisionBg reads it when the extraction job runs, and
     * updateVisionBg redraws the cover from it.
     */
    private Bitmap coverBitmap = null;
    /**
     * Posted when the play list starts to appear. It runs after the layout becomes VISIBLE,
     * because scrollToMusic returns early while the list is hidden.
     */
    private Runnable scrollToMusicTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, " showOrHidePlayList scrollToMusic ");
            NowPlayingFragment.this.scrollToMusic(PlayerManager.getMusicControl().getCurrentMusic());
        }
    };
    /**
     * Reacts to play-list edits: it re-enables or disables the bottom controls for the current
     * track and reloads the adapter from the player's list.
     */
    private ActionObserver playlistChangeListener = new ActionObserver() {
        @Override
        public void onListChanged(String listId, List<Music> addList, List<Music> removedList) {
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            NowPlayingFragment.this.updateBottomControls(music);
            if (NowPlayingFragment.this.playListAdapter != null) {
                MusicList musicList = PlayerManager.getMusicControl().getMusicList();
                NowPlayingFragment.this.playListAdapter.setData(musicList);
            }
        }
    };
    /**
     * Receives cover-image download status from the lyric service. Events arriving below STARTED
     * are dropped, and onStart reloads the cover from the player state anyway.
     */
    private ILyricObserver lyricsDownloadListener = new ILyricObserver() {
        @Override
        public void onHeadPic(LyricsDefine.DownloadStatus status, String bitmap) {
            if (NowPlayingFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                NowPlayingFragment.this.onLyricsStatus(status, bitmap);
            }
        }
    };
    /**
     * Main player event listener. Each callback reruns the update* methods affected by that event.
     */
    private MusicChangeListener musicChangeListener = new MusicChangeListener() {
        @Override
        public void onPause() {
            // A pause during a drag keeps seeking set, so the next progress tick does not snap the
            // thumb back under the finger.
            if (!NowPlayingFragment.this.touching) {
                NowPlayingFragment.this.seeking = false;
            }
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.pauseRotate();
        }

        @Override
        public void onFftData(double[] spectrum, double[] wave) {
            // FFT frames reach the spectrum view only while the spectrum option is on and the view
            // exists.
            if (NowPlayingFragment.this.spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                NowPlayingFragment.this.spectrumUtils.updateFft(spectrum, wave);
            }
        }

        @Override
        public void onPlayStop(boolean autoPlayNext) {
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.pauseRotate();
            if (NowPlayingFragment.this.playListAdapter != null) {
                NowPlayingFragment.this.playListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContinue() {
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.startRotate();
            if (NowPlayingFragment.this.playListAdapter != null) {
                NowPlayingFragment.this.playListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onKaraokeSetting(float loadingProgress, float decodeProgress, KaraokeSettingSrc src) {
            if (src == KaraokeSettingSrc.ACC_NOW_SUPPORT) {
                // 切换纯伴唱的时候版权不支持
                ToastUtil.postToast("应版权方要求，该歌曲暂不支持纯伴奏");
                if (NowPlayingFragment.this.dotProgressUtil != null) {
                    NowPlayingFragment.this.dotProgressUtil.reset();
                }
                return;
            }
            if (src == KaraokeSettingSrc.VOCAL_NOT_SUPPORT) {
                // 切换纯人声的时候版权不支持
                ToastUtil.postToast("应版权方要求，该歌曲暂不支持纯人声");
                if (NowPlayingFragment.this.dotProgressUtil != null) {
                    NowPlayingFragment.this.dotProgressUtil.reset();
                }
                return;
            }
            // Of the remaining sources, only AUTOSDK, RESTORE_ACC and RESTORE_VOCAL reset the dot
            // progress; any other source leaves it as it is.
            if (src != KaraokeSettingSrc.RESTORE_ACC && src != KaraokeSettingSrc.RESTORE_VOCAL) {
                if (NowPlayingFragment.this.dotProgressUtil != null && src == KaraokeSettingSrc.AUTOSDK) {
                    NowPlayingFragment.this.dotProgressUtil.reset();
                }
                return;
            }
            if (NowPlayingFragment.this.dotProgressUtil != null) {
                NowPlayingFragment.this.dotProgressUtil.reset();
            }
        }

        @Override
        public void onRealPlay(Music m) {
            // Full refresh once audio really starts. The karaoke state and guides come first, then
            // the cover, texts, try range, controls and lyrics, and finally the pay bar and the
            // karaoke animation.
            NowPlayingFragment.this.updateKaraokeState("IPlayControlObserver_RealPlay");
            NowPlayingFragment.this.updateQualityIcon(m);
            NowPlayingFragment.this.updateKaraokeGuide();
            NowPlayingFragment.this.updateTryState();
            NowPlayingFragment.this.updateCoverView(m);
            NowPlayingFragment.this.updateSongName(m);
            NowPlayingFragment.this.updateTryListening(m, "realPlay");
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.updateControlsVisibility(m);
            NowPlayingFragment.this.updateLyricView(m);
            NowPlayingFragment.this.refreshPayBar();
            // Rotation starts only when loadCover last received a valid URL. With no URL loadCover
            // has already paused rotation and shown the local placeholder.
            if (UrlCheckUtils.isValid(NowPlayingFragment.this.lastCoverUrl)) {
                NowPlayingFragment.this.startRotate();
            }
            if (NowPlayingFragment.this.playListAdapter != null) {
                NowPlayingFragment.this.playListAdapter.notifyDataSetChanged();
            }
            NowPlayingFragment.this.playKaraokeAnim("realPlay");
        }

        @Override
        public void onReadyPlay(Music m, int feedBackStatus) {
            // Runs before audio starts: it refreshes the labels, scrolls the open play list to the
            // new track and resets the dot progress.
            NowPlayingFragment.this.updateQualityIcon(m);
            NowPlayingFragment.this.updateCoverView(m);
            NowPlayingFragment.this.scrollToMusic(m);
            NowPlayingFragment.this.updateSongName(m);
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.updateBottomControls(m);
            NowPlayingFragment.this.updateLyricView(m);
            NowPlayingFragment.this.updateEffectLabel();
            // A feedBackStatus of 1 keeps the karaoke animation running; any other value stops it.
            if (feedBackStatus != 1 && NowPlayingFragment.this.karaokeAnim != null) {
                NowPlayingFragment.this.karaokeAnim.stop("readyPlay");
            }
            if (NowPlayingFragment.this.dotProgressUtil != null) {
                NowPlayingFragment.this.dotProgressUtil.reset();
            }
        }

        @Override
        public void onKaraokeSwitched(boolean open, String message) {
            // 卡拉OK状态变化
            NowPlayingFragment.this.updateKaraokeState("IPlayControlObserver_OpenOrCloseKaraoke");
            NowPlayingFragment.this.updateTryListening(PlayerManager.getMusicControl().getCurrentMusic(),
                    "IPlayControlObserver_OpenOrCloseKaraoke");
        }

        // After a failure the bar and time text are redrawn from the player position, and
        // try-range handling runs with the "playFailed" source, so the range is not cleared here.
        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            if (!NowPlayingFragment.this.touching) {
                NowPlayingFragment.this.seeking = false;
            }
            NowPlayingFragment.this.refreshProgress();
            NowPlayingFragment.this.updatePlayState();
            NowPlayingFragment.this.pauseRotate();
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            if (music != null) {
                NowPlayingFragment.this.updateTryListening(music, "playFailed");
            }
        }

        @Override
        public void onListChanged() {
            // A list change may mean the player was emptied. onPlayerReleased checks that and does
            // nothing otherwise.
            NowPlayingFragment.this.onPlayerReleased();
        }

        @Override
        public void onPlayModeChanged(int mode) {
            NowPlayingFragment.this.updateModeButton();
        }

        @Override
        public void onSeek(int position) {
            // Seek completion ends the seeking state set by onStartTrackingTouch, so
            // refreshProgress resumes driving the bar.
            NowPlayingFragment.this.seeking = false;
        }
    };
    /**
     * Any effect or super-sound change only re-renders the effect label.
     */
    private SoundEffectObserver soundEffectListener = new SoundEffectObserver() {
        @Override
        public void onEffectChanged(EffectItem item, boolean changed) {
            NowPlayingFragment.this.updateEffectLabel();
        }

        @Override
        public void onSuperSoundChanged(KwSuperSoundItem item, boolean changed) {
            NowPlayingFragment.this.updateEffectLabel();
        }
    };
    /**
     * A karaoke config change refreshes the guide text and try range, then replays the karaoke
     * animation.
     */
    private KaraokeConfigObserver karaokeConfigListener = new KaraokeConfigObserver() {
        @Override
        public void onKaraokeConfigChanged(String src) {
            NowPlayingFragment.this.updateTryListening(PlayerManager.getMusicControl().getCurrentMusic(),
                    "onKaraokeConfigChange：" + src);
            NowPlayingFragment.this.playKaraokeAnim("onKaraokeConfigChange：" + src);
        }
    };
    private NoOpPlayerListener noOpListener = new NoOpPlayerListener();
    /**
     * A holiday skin change posts its work to the EventBus rather than running it inline. It
     * redraws the play button and the holiday background, and restyles the progress bar if it is
     * bound.
     */
    private HolidaySkinObserver skinChangeListener = new HolidaySkinObserver() {
        @Override
        public void onHolidaySkinChanged() {
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    NowPlayingFragment.this.updatePlayState();
                    NowPlayingFragment.this.setHolidayBackground();
                    if (NowPlayingFragment.this.progressBar != null) {
                        NowPlayingFragment.this.updateProgressStyle();
                    }
                }
            });
        }
    };
    /**
     * Fixed in the constructor and used to choose vertical-only behaviour: play-list slide axis,
     * cover sizing and the close-button style.
     */
    private boolean isVertical;
    /**
     * Page title from resources, cached on first request.
     */
    private String pageTitle;

    /**
     * Chooses the layout once per instance. A vertical screen wins over a grand screen, and the
     * standard layout is the fallback.
     */
    public NowPlayingFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            isVertical = true;
            setContentLayout(R.layout.fragment_now_playing_vertical);
        } else {
            isVertical = false;
            if (DeviceUtils.isGrand()) {
                setContentLayout(R.layout.fragment_now_playing_grand);
            } else {
                setContentLayout(R.layout.fragment_now_playing);
            }
        }
    }

    /**
     * A skin progress colour of 0 means no custom skin, so the themed thumb drawable is used.
     * Otherwise the thumb is a 10dp oval filled with the skin colour.
     */
    private Drawable getThumbDrawable(boolean d) {
        int color = SkinConfigManager.getInstance().getProgressColor(DeviceUtils.getDeviceType(), d);
        if (color == 0) {
            int thumbResId = d ? R.drawable.seekbar_thumb_dark : R.drawable.seekbar_thumb_light;
            return ThemeManager.getInstance().getDrawable(thumbResId);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            int size = DensityUtils.dpToPx(10F);
            gd.setSize(size, size);
            gd.setColor(color);
            return gd;
        }
    }

    /**
     * Icons and backgrounds follow the isDark field, while the dot progress follows the parameter.
     * In the open-audition guide state the guide text gets its own colour; in other states it
     * shares the back and click-text colour.
     */
    private void updateKaraokeIcons(boolean isDeep) {
        // 卡拉OK开关icon
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.mipmap.karaoke_icon : R.mipmap.karaoke_icon_dark), karaokeIcon);
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.karaoke_guide_deep : R.drawable.karaoke_guide), karaokeGuideBg);
        KaraokeManger manager = KaraokeManger.INSTANCE;
        if (manager.getGuideState() == manager.getStateOpenAudition()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.karaoke_try30_guide : R.color.kw_common_cl_black_alpha_70), tryKaraokeBack, karaokeClickText);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.kw_common_cl_black_alpha_70 : R.color.kw_common_cl_black_alpha_60), karaokeGuideText);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.karaoke_try30_guide : R.color.kw_common_cl_black_alpha_70), tryKaraokeBack, karaokeClickText, karaokeGuideText);
        }
        if (dotProgress != null) {
            dotProgress.setDeepMode(isDeep);
        }
    }

    /**
     * Looks up and wires the transport buttons and the progress bar. onViewCreated finds
     * spectrumBtn before calling this, and that order is what lets the bulk click wiring below
     * include it.
     */
    private void bindViews(View root) {
        prevBtn = root.findViewById(R.id.iv_pre);
        prevBtn.setOnClickListener(this);
        playPauseBtn = root.findViewById(R.id.iv_play_pause);
        playPauseBtn.setOnClickListener(this);
        loadView = root.findViewById(R.id.lv_loading);
        // Only an Animatable drawable can be started and stopped by setLoadingState. Anything else
        // leaves loadingAnim null.
        if (loadView.getDrawable() != null && loadView.getDrawable() instanceof Animatable) {
            loadingAnim = (Animatable) loadView.getDrawable();
        }
        nextBtn = root.findViewById(R.id.iv_next);
        nextBtn.setOnClickListener(this);
        likeBtn = root.findViewById(R.id.iv_like);
        modeBtn = root.findViewById(R.id.iv_mode);
        modeBtn.setOnClickListener(this);
        downloadBtn = root.findViewById(R.id.iv_download);
        mvBtn = root.findViewById(R.id.iv_mv);
        // Null views are allowed here, so layouts without a like, download, MV or spectrum button
        // still bind.
        ViewUtils.setOnClickListener(this, likeBtn, downloadBtn, mvBtn, spectrumBtn);
        tryListeningBtn = root.findViewById(R.id.iv_try_listening);
        if (tryListeningBtn != null) {
            tryListeningBtn.setOnClickListener(this);
        }
        progressText = root.findViewById(R.id.play_progress_txt);
        durationText = root.findViewById(R.id.play_during_txt);
        TextViewUtil.setDescRes(prevBtn, R.string.previous_song);
        TextViewUtil.setDescRes(nextBtn, R.string.next_song);
        TextViewUtil.setDescRes(downloadBtn, R.string.download);
        TextViewUtil.setDescRes(modeBtn, R.string.switch_play_circle_mode);

        // A max of 1000 makes the bar work in thousandths of the track. KwRangeSeekBar converts
        // between that scale and milliseconds.
        progressBar = root.findViewById(R.id.seekbar_play_progress);
        progressBar.setThumbMode(AccountManagerKt.appHost.getSeekBarThumbMode());
        progressBar.setMax(1000);
        updateProgressStyle();
        int mainHeight = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.lyric_progress_bar_height, 0);
        progressBar.setBarHeight(mainHeight);
        progressBar.setOnSeekListener(new PlayProgressBar.OnSeekListener() {
            @Override
            public void onProgressChanged(PlayProgressBar seekBar, int progress, boolean fromUser) {
                if (NowPlayingFragment.this.seeking) {
                    // Converts the dragged thousandths to seconds. For example, progress 250 on a
                    // 200000 ms track gives 250/1000 × 200000 / 1000 = 50 s, which shows as minute
                    // 0, second 50.
                    double playTimeNow = progress / 1000.0 * PlayerManager.getMusicControl().getDuration() / 1000.0;
                    int playMinute = (int) (playTimeNow / 60.0);
                    int playSecond = (int) (playTimeNow % 60.0);
                    String strPlayPos = NumberUtils.format(NowPlayingFragment.this.getResources().getString(R.string.text_song_time), playMinute, playSecond);
                    NowPlayingFragment.this.progressText.setText(strPlayPos);
                    Logger.info(TAG, NumberUtils.format(" onProgressChanged strPlayPos:%s playPos:%s", strPlayPos, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(PlayProgressBar seekBar) {
                // Both flags go up together: touching marks the finger, and seeking hands the bar
                // and time text to the drag.
                NowPlayingFragment.this.touching = true;
                NowPlayingFragment.this.seeking = true;
            }

            @Override
            public void onStopTrackingTouch(PlayProgressBar seekBar) {
                // Only touching is cleared here. seeking stays true until
                // musicChangeListener.onSeek reports the seek done, so a tick arriving in between
                // cannot redraw the old position.
                NowPlayingFragment.this.touching = false;
                MusicPlayControl playControl = PlayerManager.getMusicControl();
                // Maps the thumb's thousandths back to milliseconds of the current duration before
                // asking the player to seek.
                int realTime = KwRangeSeekBar.progressToTime(seekBar.getProgress(), playControl.getDuration());
                PlayerManager.getMusicControl().seek(realTime);
            }
        });
    }

    /**
     * Styles the karaoke switch from the player's karaoke flag. When it is on, the karaoke panel
     * is shown; when it is off, the panel is hidden and any open karaoke dialog is dismissed.
     */
    private void updateKaraokeState(String src) {
        boolean isOpenKaraoke = PlayerManager.getMusicControl().isPlayingKaraoke();
        boolean isPlayKaraoke = PlayerManager.getMusicControl().isPlayingKaraoke();
        Logger.info(TAG, "updateKaraokeState:" + src + ",isOpenKaraoke:" + isOpenKaraoke + ",isPlayKaraoke:" + isPlayKaraoke);
        if (isOpenKaraoke && isPlayKaraoke) {
            // 处于打开状态
            ViewUtils.setImageResource(R.mipmap.mini_svip_select, karaokeOpenIcon);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.shape_black_karaoke : R.drawable.shap_white_karaoke), karaokeOpenLayout);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default), karaokeOpenText);
            karaokeLayout.setVisibility(View.VISIBLE);
        } else {
            // 处于关闭状态
            if (karaokeDialog != null && karaokeDialog.isShowing()) {
                karaokeDialog.dismiss();
            }
            karaokeLayout.setVisibility(View.GONE);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.shape_radius_dark : R.drawable.shape_radius_light), karaokeOpenLayout);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default), karaokeOpenText);
            ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(isDark ? R.mipmap.mini_svip_unselect_deep : R.mipmap.mini_svip_unselect), karaokeOpenIcon);
        }
    }

    /**
     * Decides the guide strip above the controls. It shows a karaoke guide when the config allows
     * one, otherwise the try-30 banner for non-VIP trial tracks, otherwise nothing. It also
     * records the chosen guide state in KaraokeManger, which updateKaraokeIcons and the guide
     * click read later.
     */
    private void updateKaraokeText(Music music) {
        if (music == null) {
            Logger.info(TAG, "updateKaraokeText music null");
            ViewUtils.setVisibility(View.GONE, karaokeGuideLayout);
            ViewUtils.setVisibility(View.GONE, karaokeGuideEmpty);
            return;
        }
        boolean isVipUser = UserManager.isVip();
        boolean isTryListenMusic = QualityUtils.isTryListenMusic(music);
        KaraokeManger karaokeManger = KaraokeManger.INSTANCE;
        boolean playKaraoke = karaokeManger.isPlayKaraoke(music);
        boolean isPlayCloud = PlayerManager.getMusicControl().isPlayingCloud();

        Logger.info(TAG, "updateKaraokeText isVipUser:" + isVipUser + ",isTryListenMusic:" + isTryListenMusic + ",playKaraoke:" + playKaraoke + ",playCloudSource:" + isPlayCloud);
        updateKaraokeIcons(ThemeManager.getInstance().isDeepMode());
        KaraokeConfig tryConfig = karaokeManger.getConfig();
        // With no karaoke config, the try-30 banner appears only for a trial track heard by a
        // non-VIP user outside karaoke and cloud playback.
        if (tryConfig == null) {
            if (isTryListenMusic && !isVipUser && !playKaraoke && !isPlayCloud) {
                Logger.info(TAG, "updateKaraokeText config null show try30");
                showTry30();
            } else {
                Logger.info(TAG, "updateKaraokeText config null not try");
                ViewUtils.setVisibility(View.GONE, karaokeGuideLayout);
                ViewUtils.setVisibility(View.GONE, karaokeGuideEmpty);
            }
            return;
        }
        boolean canShowKaraokeTryStart = karaokeManger.canShowKaraokeTryStart(music);
        boolean canShowKaraokeTrying = karaokeManger.canShowKaraokeTrying(music);
        boolean canShowKaraokeTryEnd = karaokeManger.canShowKaraokeTryEnd(music);
        boolean canShowKaraokeOpenAudition = karaokeManger.canShowKaraokeOpenAudition(music);

        KaraokeGuide karaokeConfig = null;
        // Priority is try-start first, then trying or try-end (both use the trying guide), then
        // open audition. The first match sets the guide state and chooses the guide texts.
        if (canShowKaraokeTryStart) {
            karaokeManger.setGuideState(karaokeManger.getStateTryStart());
            karaokeConfig = tryConfig.getTryStartGuide();
        } else if (canShowKaraokeTrying || canShowKaraokeTryEnd) {
            karaokeManger.setGuideState(karaokeManger.getStateTrying());
            karaokeConfig = tryConfig.getTryingGuide();
        } else if (canShowKaraokeOpenAudition) {
            karaokeManger.setGuideState(karaokeManger.getStateOpenAudition());
            karaokeConfig = tryConfig.getOpenAuditionGuide();
        }

        if (karaokeConfig != null) {
            KaraokeReporter.markGuideExposure(false, true);
            ViewUtils.setVisibility(View.VISIBLE, karaokeGuideLayout);
            ViewUtils.setVisibility(View.VISIBLE, karaokeGuideEmpty);

            // Remaining time starts as the config's free time. When this config is the active one
            // and the monitor reports nonzero end and current positions, it becomes their
            // difference, e.g. end 90 and current 30 give 60. In the try-end state the sing free
            // time replaces it.
            int tryListenSecond = tryConfig.getFreeTime();
            // 实际的剩余时间
            if (Objects.equals(tryConfig.getId(), karaokeManger.getCurrentConfigId())) {
                PlayPositionMonitor playPositionMonitor = PlayPositionMonitor.INSTANCE;
                int endPosition = playPositionMonitor.getEndPosition();
                int currentPosition = playPositionMonitor.getCurrentPosition();
                if (endPosition != 0 && currentPosition != 0) {
                    tryListenSecond = endPosition - currentPosition;
                }
                if (canShowKaraokeTryEnd) {
                    tryListenSecond = tryConfig.getSingFreeTime();
                }
            }
            String backgroundGuide;
            String openText;
            // Start texts appear only for a non-VIP trial track in the try-start state. The trying
            // state formats the remaining time into its text, and every other state, including
            // open audition, uses the end texts.
            if (canShowKaraokeTryStart && QualityUtils.isTryListenMusic(music) && !UserManager.isVip()) {
                backgroundGuide = karaokeConfig.getStartText();
                openText = karaokeConfig.getStartButton();
            } else if (canShowKaraokeTrying) {
                backgroundGuide = karaokeManger.formatGuide(karaokeConfig.getTryingText(), tryListenSecond);
                openText = karaokeConfig.getTryingButton();
            } else {
                backgroundGuide = karaokeManger.formatGuide(karaokeConfig.getEndText(), tryListenSecond);
                openText = karaokeConfig.getEndButton();
            }

            ViewUtils.setText(backgroundGuide, karaokeGuideText);
            ViewUtils.setText(openText, karaokeClickText);
            ViewUtils.setImageResource(R.drawable.svip_icon_v2, karaokeGuideIcon);
            Logger.info(TAG, "updateKaraokeText showKaraokeGuid canShowKaraokeTryStart:" + canShowKaraokeTryStart + ",canShowKaraokeTrying:" + canShowKaraokeTrying + ",canShowKaraokeTryEnd:" + canShowKaraokeTryEnd + ",canShowKaraokeOpenAudition:" + canShowKaraokeOpenAudition);
        } else {
            // Same fallback as the no-config case, used when the config offers no guide for this
            // track.
            if (isTryListenMusic && !isVipUser && !playKaraoke && !isPlayCloud) {
                Logger.info(TAG, "updateKaraokeText tryConfig null show try30");
                showTry30();
            } else {
                Logger.info(TAG, "updateKaraokeText tryConfig null not try");
                ViewUtils.setVisibility(View.GONE, karaokeGuideLayout);
                ViewUtils.setVisibility(View.GONE, karaokeGuideEmpty);
            }
        }
    }

    /**
     * Visibility follows the player state's canFavorite. A favourited track shows the collected
     * text in the unfavourite colour, and the accessibility label offers the opposite action.
     */
    private void updateLikeButton() {
        if (likeBtn == null) {
            return;
        }
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        boolean allowLike = state.canFavorite();
        likeBtn.setVisibility(allowLike ? View.VISIBLE : View.GONE);
        if (!allowLike) {
            return;
        }
        if (state.isFavorite()) {
            likeBtn.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite));
            likeBtn.setText(getText(R.string.collected));
            TextViewUtil.setDescRes(likeBtn, R.string.cancel_collect);
        } else {
            int likeIcon = isDark ? R.color.white_default : R.color.black_default;
            likeBtn.setTextColor(ThemeManager.getInstance().getColor(likeIcon));
            likeBtn.setText(R.string.lyric_like);
            TextViewUtil.setDescRes(likeBtn, R.string.mine_collect);
        }
    }

    /**
     * 打开正在播放页面
     */
    public static void open() {
        // Static entry point. It prepares navigation, refuses with a toast when nothing is
        // playing, and otherwise navigates to this page by its content URI.
        NavigateHelper.prepare();
        if (PlayerManager.getMusicControl().getCurrentMusic() == null) {
            ToastUtil.postToast("请选择歌曲播放");
            return;
        }
        ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"));
    }

    /**
     * 处理返回事件
     *
     * @return 返回 true 表明已处理
     */
    private boolean handleBack() {
        // Closes one layer per back press, checked in order: swipe guide, double-click guide, then
        // the play list. It returns false when none is open so the caller can go back.
        if (swipeGestureGuide != null && swipeGestureGuide.getVisibility() == View.VISIBLE) {
            swipeGestureGuide.setVisibility(View.GONE);
            return true;
        }

        if (doubleClickGuide != null && doubleClickGuide.getVisibility() == View.VISIBLE) {
            doubleClickGuide.setVisibility(View.GONE);
            return true;
        }

        if (playingListLayout != null && playingListLayout.getVisibility() == View.VISIBLE) {
            togglePlayList(false);
            return true;
        }
        return false;
    }

    /**
     * Visibility comes from canShowMv, but the button is enabled and coloured as active only when
     * the track has an MV.
     */
    private void updateMvButton(Music music) {
        if (mvBtn == null) {
            return;
        }
        boolean showMv = MusicUtils.canShowMv(music);
        mvBtn.setVisibility(showMv ? View.VISIBLE : View.GONE);
        if (music != null && music.hasMv) {
            mvBtn.setEnabled(true);
            mvBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default));
        } else {
            mvBtn.setEnabled(false);
            mvBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.disable_click_color_light : R.color.disable_click_color));
        }
    }

    /**
     * 确认删除
     */
    private void confirmDeleteItem(final PlayListAdapter adapter, final int position) {
        // Wraps the tapped row in a one-item list for the shared delete dialog. After a confirmed
        // delete the title is refreshed, or the page navigates back when the list is now empty.
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        List<Music> musics = new ArrayList<>();
        musics.add(adapter.getItem(position));
        MusicUtils.confirmDeleteMusic(getActivity(), list, musics, new MusicUtils.DeleteListener() {
            @Override
            public void onConfirm() {
                ToastUtil.postToast(NowPlayingFragment.this.getString(R.string.delete_success));
                MusicList list = PlayerManager.getMusicControl().getMusicList();
                if (list != null && !list.isEmpty()) {
                    Music music = PlayerManager.getMusicControl().getCurrentMusic();
                    NowPlayingFragment.this.updateSongName(music);
                } else {
                    NowPlayingFragment.this.navigateBack(NowPlayingFragment.this.playListView);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * With no list, or with a radio list, the button is disabled. A radio list keeps the
     * random-mode text. Otherwise modes 0–3 map to single loop, order, list loop and random.
     */
    private void updateModeButton() {
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (list == null) {
            modeBtn.setEnabled(false);
            modeBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.disable_click_color_light : R.color.disable_click_color));
            Logger.debug(TAG, "updateModeIcon-musicList==null");
            return;
        }
        int tip = R.string.mode_all_random;
        ListType type = list.getType();
        if (type == ListType.LIST_RADIO) {
            // 电台
            modeBtn.setEnabled(false);
            modeBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.disable_click_color_light : R.color.disable_click_color));
            Logger.debug(TAG, "updateModeIcon-listRadio");
        } else {
            int modeTip = -1;
            int mode = PlayerManager.getMusicControl().getPlayMode();
            switch (mode) {
                case 0:
                    modeTip = R.string.mode_single_circle;
                    break;
                case 1:
                    modeTip = R.string.mode_all_order;
                    break;
                case 2:
                    modeTip = R.string.mode_all_circle;
                    break;
                case 3:
                    modeTip = R.string.mode_all_random;
                    break;
                default:
                    break;
            }
            modeBtn.setEnabled(true);
            modeBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default));
            tip = modeTip;
        }
        modeBtn.setText(tip);
    }

    /**
     * 更新音质图标以及背景
     */
    private void updateQualityIcon(Music music) {
        // Resets the background and hides the Dolby icon first, so each branch below starts from a
        // clean state.
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.shape_radius_dark : R.drawable.shape_radius_light), qualityLayout);
        ViewUtils.setVisibility(View.GONE, dbIcon);
        if (music == null) {
            return;
        }
        // musicType 1 and 3 take fixed labels from resources and skip the quality lookup and the
        // hint text.
        if (music.musicType == 1) {
            qualityText.setText(getResources().getText(R.string.text_item_name_vinyl));
            ViewUtils.setVisibility(View.GONE, lowerQualityText);
            return;
        } else if (music.musicType == 3) {
            qualityText.setText(getResources().getText(R.string.text_item_name_51));
            ViewUtils.setVisibility(View.GONE, lowerQualityText);
            return;
        }

        // && binds tighter than ||, so the cloud branch is taken when cloud playback is on, or
        // when karaoke is playing a cloud track that has a local file. The artist row is hidden in
        // that branch.
        if (PlayerManager.getMusicControl().isPlayingCloud() || PlayerManager.getMusicControl().isPlayingKaraoke() && music.hasLocalFile() && music.isCloud()) {
            artistLayout.setVisibility(View.INVISIBLE);
            qualityText.setText(getResources().getText(R.string.my_cloud));
            // The lower-quality hint shows only for cloud tracks that have a positive rid and are
            // not disabled.
            if (music.rid > 0L && !music.isDisabled()) {
                ViewUtils.setVisibility(View.VISIBLE, lowerQualityText);
            } else {
                ViewUtils.setVisibility(View.GONE, lowerQualityText);
            }
        } else {
            artistLayout.setVisibility(View.VISIBLE);
            // A lossless preference applies only when the track actually has a lossless resource;
            // otherwise the super-sound check and then the normal quality path are tried.
            if (PlayerManager.getQualityManager().isSqPreferred() && music.getResource(MusicQuality.LOSSLESS) != null) {
                qualityText.setText(getResources().getText(R.string.text_item_name_sq));
                ViewUtils.setVisibility(View.GONE, lowerQualityText);
            } else if (PlayerManager.getSoundEffect().isUltimateSoundOn()) {
                // Each intro animation is shown once per user. Its flag is stored as soon as
                // playback starts, so a later call never replays it.
                if (!VoiceSaveDataUtil.getInstance().isSuperSoundAnimShown()) {
                    lottieZp.setVisibility(View.VISIBLE);
                    lottieZp.setAnimation("lottie/daily/zp/zp_supersound.json");
                    lottieZp.playAnimation();
                    VoiceSaveDataUtil.getInstance().setSuperSoundAnimShown(true);
                }
                // While super sound is on, the label is fixed and the normal quality lookup is
                // skipped.
                qualityText.setText("至臻2.0");
            } else {
                ViewUtils.setVisibility(View.VISIBLE, lowerQualityText);
                // The label comes from the playing quality number, which indexes QUALITY_NAMES and
                // is compared with MusicQuality ordinals.
                int quality = QualityUtils.getPlayQuality(music, false, false);
                if (QUALITY_NAMES.length > quality) {
                    // Dolby quality shows icon views instead of text. qualityIcon exists only in
                    // some layouts, hence the null check.
                    if (quality == MusicQuality.DB.ordinal()) {
                        ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                        qualityText.setVisibility(View.GONE);
                        if (qualityIcon != null) {
                            qualityIcon.setVisibility(View.VISIBLE);
                            qualityIcon.setImageResource(isDark ? R.mipmap.db_icon_white : R.mipmap.db_icon);
                        }
                    } else {
                        ViewUtils.setVisibility(View.GONE, qualityIcon);
                        qualityText.setVisibility(View.VISIBLE);
                        String qualityNameString = QUALITY_NAMES[quality];
                        // Qualities ranked above PERFECT get a size suffix. For example, a
                        // 52428800-byte resource gives 52428800 / 1048576 = 50, so the label
                        // becomes "(50MB)" after the name.
                        if (quality > MusicQuality.PERFECT.ordinal()) {
                            String qualitySize = getQualitySize(music, quality);
                            if (!TextUtils.isEmpty(qualitySize)) {
                                qualityNameString = qualityNameString + "(" + qualitySize + ")";
                            }
                        }
                        qualityText.setText(qualityNameString);
                    }
                }
                // Each intro animation plays once per stored flag, and the flag is written as soon
                // as it starts. lottieZp hides itself when the animation ends, through the
                // listener added in onViewCreated.
                if (quality == MusicQuality.ZPGA501.ordinal() && !VoiceSaveDataUtil.getInstance().isZp501AnimShown()) {
                    lottieZp.setVisibility(View.VISIBLE);
                    lottieZp.setAnimation("lottie/daily/zp/zp_501.json");
                    lottieZp.playAnimation();
                    VoiceSaveDataUtil.getInstance().setZp501AnimShown(true);
                } else if (quality == MusicQuality.ZPLY.ordinal() && !VoiceSaveDataUtil.getInstance().isZpLyAnimShown()) {
                    lottieZp.setVisibility(View.VISIBLE);
                    lottieZp.setAnimation("lottie/daily/zp/zp_ly.json");
                    lottieZp.playAnimation();
                    VoiceSaveDataUtil.getInstance().setZpLyAnimShown(true);
                } else if (quality == MusicQuality.DB.ordinal() && !VoiceSaveDataUtil.getInstance().isDbAnimShown()) {
                    lottieZp.setVisibility(View.VISIBLE);
                    lottieZp.setAnimation("lottie/daily/db.json");
                    lottieZp.playAnimation();
                    VoiceSaveDataUtil.getInstance().setDbAnimShown(true);
                }
            }
        }
    }

    /**
     * Missing names, whether from a null track or empty fields, fall back to fixed unknown-song
     * and unknown-artist texts.
     */
    private void updateSongName(Music music) {
        String musicName = "未知歌曲";
        String artistName = "未知歌手";
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                musicName = music.name;
            }
            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }
        songNameText.setText(musicName);
        artistNameText.setText(artistName);
    }

    /**
     * A horizontal swipe on the cover switches tracks. Start 300 and end 200 give +100, which is
     * over 50, so previous plays; start 200 and end 300 give -100, so next plays. Every event is
     * also passed to the gesture detector for taps.
     */
    private boolean onCoverTouch(GestureDetector detector, View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (touchStartX != Float.MAX_VALUE) {
                    touchStartX -= event.getX();
                    if (touchStartX > 50) {
                        onPrevClick();
                    } else if (touchStartX < -50) {
                        onNextClick();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger poisons touchStartX, so the ACTION_UP of a multi-touch gesture
                // does not switch tracks.
                touchStartX = Float.MAX_VALUE;
                break;
            default:
                break;
        }
        return detector.onTouchEvent(event);
    }

    /**
     * 更新播放暂停按钮的状态
     */
    private void updatePlayPauseIcon(int state) {
        // States come from updatePlayState: 0 buffering, 1 playing (which shows the pause icon), 2
        // anything else (which shows the play icon).
        if (playPauseBtn == null) {
            Logger.error(TAG, "updatePlayPauseIcon playPauseBtn is null !");
            return;
        }
        Logger.info(TAG, "updatePlayPauseIcon state = " + state);

        Drawable drawable;
        int curentSkinId = DeviceUtils.getDeviceType();
        // Base drawable: with skin colour 0 it is the host's play resource, or a themed fallback
        // when the host returns 0 or less. Otherwise it is an oval sized to the button's current
        // width. It serves as the placeholder for the icon loads below.
        int color = SkinConfigManager.getInstance().getProgressColor(curentSkinId, isDark);
        if (color == 0) {
            int resId = AccountManagerKt.appHost.getPlayIconRes(isDark);
            if (resId <= 0) {
                resId = isDark ? R.drawable.bg_play_white : R.drawable.bg_play_black;
            }
            drawable = ThemeManager.getInstance().getDrawable(resId);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            int size = playPauseBtn.getWidth();
            gd.setSize(size, size);
            gd.setColor(color);
            drawable = gd;
        }

        switch (state) {
            // Buffering shows only the base drawable behind the loading animation. The animation
            // is tinted black on dark and white on light to contrast with it, and the spoken label
            // is cleared.
            case 0: {
                if (playPauseBtn != null) {
                    ImageLoader.with(this).load(drawable).apply(COVER_OPTIONS.placeholder(drawable)).into(playPauseBtn);
                }
                int tintColor = ThemeManager.getInstance().getColor(isDark ? R.color.black_default : R.color.white_default);
                if (loadingAnim instanceof Drawable) {
                    DrawableTinter.getInstance().tint((Drawable) loadingAnim, tintColor);
                }
                TextViewUtil.setDescription(playPauseBtn, "");
            }
            break;
            case 1: {
                // The skin's remote pause icon wins when it has a URL; otherwise a themed pause
                // drawable is loaded.
                String iconUrl = SkinConfigManager.getInstance().getPauseIconUrl(curentSkinId, isDark);
                if (TextUtils.isEmpty(iconUrl)) {
                    int resId = isDark ? R.drawable.pause_white : R.drawable.pause_black;
                    Drawable iconDrawable = ThemeManager.getInstance().getDrawable(resId);
                    ImageLoader.with(this).load(iconDrawable).apply(COVER_OPTIONS.placeholder(iconDrawable)).into(playPauseBtn);
                } else {
                    ImageLoader.with(this).load(iconUrl).apply(COVER_OPTIONS.placeholder(drawable)).into(playPauseBtn);
                }
                TextViewUtil.setDescRes(playPauseBtn, R.string.pause);
            }
            break;
            case 2: {
                // Same lookup as the pause case. The host's play resource comes before the
                // built-in play drawables.
                String iconUrl = SkinConfigManager.getInstance().getPlayIconUrl(curentSkinId, isDark);
                if (TextUtils.isEmpty(iconUrl)) {
                    int resId = AccountManagerKt.appHost.getPlayIconRes(isDark);
                    if (resId <= 0) {
                        resId = isDark ? R.drawable.play_white : R.drawable.play_black;
                    }
                    Drawable iconDrawable = ThemeManager.getInstance().getDrawable(resId);
                    ImageLoader.with(this).load(iconDrawable).apply(COVER_OPTIONS.placeholder(iconDrawable)).into(playPauseBtn);
                } else {
                    ImageLoader.with(this).load(iconUrl).apply(COVER_OPTIONS.placeholder(drawable)).into(playPauseBtn);
                }
                TextViewUtil.setDescRes(playPauseBtn, R.string.play);
            }
            break;
            default:
                Logger.error(TAG, "updatePlayPauseIcon state is wrong ! state = " + state);
                break;
        }
    }

    private void onPlayerStateChanged(PlayerState state) {
        // The like button is refreshed on every state. Loading shows only for BUFFERING, the
        // listed statuses hide it, and any other status leaves it as it is.
        updateLikeButton();
        switch (state.getStatus()) {
            case BUFFERING:
                setLoadingState(true);
                break;

            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
            case PLAYING:
                setLoadingState(false);
                break;
            default:
                break;
        }
    }

    /**
     * The flag reports whether the job succeeded. On failure or a null result the mask keeps its
     * old image and false is returned.
     */
    private Boolean applyBlurBitmap(Bitmap bitmap, Boolean isSuccess) {
        if (!isSuccess) {
            return false;
        } else if (bitmap == null) {
            return false;
        } else {
            maskView.setImageBitmap(bitmap);
            return true;
        }
    }

    /**
     * 频谱icon是否展示
     */
    private void updateSpectrumVisibility() {
        // With the spectrum on, it replaces the flat cover. The SpectrumUtils instance is created
        // on the lyric view the first time; on later calls the FFT feed is set to whatever
        // SpectrumUtils.needFft asks for. With the spectrum off, the FFT feed is turned off.
        if (MusicUtils.isSpectrumEnabled()) {
            ViewUtils.setVisibility(View.VISIBLE, spectrumBtn);
            ViewUtils.setVisibility(View.VISIBLE, spectrumLayout);
            ViewUtils.setVisibility(View.GONE, coverView);
            if (spectrumUtils == null) {
                View fftView = lyricView;
                if (fftView != null) {
                    spectrumUtils = new SpectrumUtils(fftView);
                }
            } else {
                PlayerManager.getMusicControl().setFFTDataEnable(SpectrumUtils.needFft());
            }
        } else {
            ViewUtils.setVisibility(View.GONE, spectrumBtn);
            ViewUtils.setVisibility(View.GONE, spectrumLayout);
            ViewUtils.setVisibility(View.VISIBLE, coverView);
            PlayerManager.getMusicControl().setFFTDataEnable(false);
        }
    }

    /**
     * Restyles the picker for the current theme, and only once it has been built.
     */
    private void updateSpectrumPopup() {
        if (bgPopup == null) {
            return;
        }
        Logger.info(TAG, "[updateSpectrumPopup] isDeepMode: " + isDark);
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.bg_effect_black : R.drawable.bg_effect_white), spectrumPopupView);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default), spectrumTitle);
        ViewUtils.setImageResource(isDark ? R.drawable.close_white : R.drawable.close_black, spectrumCloseBtn);
    }

    /**
     * Skips the backgrounds when extraction did not succeed; otherwise the bean is applied by
     * updateVisionBg.
     */
    private Boolean applyVisionBg(VisionBean bean, Boolean isSuccess) {
        if (!isSuccess) {
            return false;
        } else {
            return updateVisionBg(bean);
        }
    }

    /**
     * For a trial track outside karaoke and cloud playback, the bar marks the trial range from the
     * player's start and end positions. Otherwise the range is cleared only on a real-play event
     * within the first 1000 ms of the track, so a theme change or config event mid-track leaves it
     * alone.
     */
    private void updateTryListening(Music music, String from) {
        if (music == null) {
            return;
        }
        boolean isVip = UserManager.isVip();
        Logger.info(TAG, "updateTryListeningState istTryListenMusic:" + QualityUtils.isTryListenMusic(music) + ",isVipUser:" + isVip);
        updateKaraokeText(music);
        if (QualityUtils.isTryListenMusic(music) && !KaraokeManger.INSTANCE.isPlayKaraoke(music) && !PlayerManager.getMusicControl().isPlayingCloud()) {
            MusicPlayControl playControl = PlayerManager.getMusicControl();
            int playStartTime = playControl.getTryStartPos();
            int realEndTime = playControl.getTryEndPos();
            int musicDuration = playControl.getDuration();
            progressBar.setTryRange(playStartTime, realEndTime, musicDuration);
        } else {
            if (from.equals("realPlay") && PlayerManager.getMusicControl().getCurrentPos() < 1000) {
                progressBar.clearTryRange();
            }
        }
    }

    /**
     * Radius 50. If the native blur gives null, JavaBlurProcess is tried with the same radius. If
     * that throws, null is returned and the mask is left unchanged.
     */
    private static Bitmap blurBitmap(Bitmap bitmap) throws Exception {
        Bitmap result = NativeBlurProcess.blur(bitmap, 50);
        if (result == null) {
            JavaBlurProcess process = new JavaBlurProcess();
            try {
                result = process.blur(bitmap, 50.0F);
            } catch (Throwable throwable) {
                return null;
            }
        }
        return result;
    }

    /**
     * Applies the theme's text colours and backgrounds. The adapter takes the isDark field rather
     * than the parameter; applyTheme sets the two to the same value before calling.
     */
    private void applyColors(boolean isDark) {
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default), backButton, artistMoreText, playlistSwitcher, songNameText,
                qualityText, effectText, lowerQualityText, lowerQualityText1, prevBtn, nextBtn, modeBtn, spectrumBtn, playlistClose);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_60 : R.color.black_60), artistNameText, progressText, durationText);
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.shape_radius_dark : R.drawable.shape_radius_light), qualityLayout, effectLayout);
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.color.black_10), playListBg);
        if (isVertical) {
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.playlist_close_shape : R.drawable.playlist_close_shape_black), playlistClose);
        }
        if (lyricView != null) {
            lyricView.setDeepMode(isDark);
        }
        if (playListAdapter != null) {
            playListAdapter.setDeepMode(this.isDark);
        }
        updateLikeButton();
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        updateMvButton(music);
        updateDownloadButton(music);
    }

    /**
     * 关闭选择频谱选择弹窗
     */
    private void dismissSpectrumPopup(View view) {
        // Closes the spectrum picker if it has been created.
        PopupWindow popup = getSpectrumPopup();
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 展示 VIP 标志
     */
    private void updateVipIcon(Music music) {
        // The VIP mark shows only for online tracks (rid > 0) that are not free, not disabled and
        // not sold as pay songs.
        if (music.rid > 0L && !music.isFree() && !music.isDisabled() && !music.isPaySong()) {
            ViewUtils.setVisibility(View.VISIBLE, vipIcon);
            ViewUtils.setVisibility(View.VISIBLE, vipLyricIcon);
        } else {
            ViewUtils.setVisibility(View.GONE, vipIcon);
            ViewUtils.setVisibility(View.GONE, vipLyricIcon);
        }
    }

    /**
     * Local VIP rules for a picked spectrum: vipType 1 needs a car or super VIP, vipType 2 needs a
     * super VIP. A user who passes has the choice saved, the spectrum reloaded and the FFT feed
     * updated, then sees a toast worded by vipType.
     */
    private void onSpectrumSelected(final SpectrumItem data, int position) {
        if (data.getVipType() == 1 && !UserManager.isCarVip() && !UserManager.isSuperVip()) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                activity.openVipPage(data.getPayPage(), false);
            }
        } else if (data.getVipType() == 2 && !UserManager.isSuperVip()) {
            DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, data.getPayPage(), false);
        } else {
            SpectrumUtils.saveSpectrumId(data.getId());
            // 存储当前频谱的index
            SpectrumUtils.saveSpectrumIndex(position);
            // The choice is saved even when the spectrum view is missing or the fragment is
            // detached; only the live reload and the toast are skipped.
            if (spectrumUtils != null && getContext() != null) {
                spectrumUtils.reload();
                data.setSelected(true);
                if (spectrumAdapter != null) {
                    spectrumAdapter.resetSelection();
                    spectrumAdapter.notifyDataSetChanged();
                }
                PlayerManager.getMusicControl().setFFTDataEnable(SpectrumUtils.needFft());
                String text = getResources().getString(R.string.play_spectrum_set_success_tips);
                if (data.getVipType() == 1) {
                    text = getResources().getString(R.string.play_spectrum_car_vip_set_success_tips);
                } else if (data.getVipType() == 2) {
                    text = getResources().getString(R.string.play_spectrum_super_vip_set_success_tips);
                }
                updatePlayState();
                ToastUtil.postToast(text);
            }
        }
    }

    /**
     * When karaoke is on, a tap turns it off, provided the track has accompaniment. When it is
     * off, the checks run in order: login, super VIP or remaining karaoke trials, VIP for trial
     * tracks, then accompaniment. Each refusal reports its action. setRestPlay is given the
     * current position right after the switch.
     */
    private void onKaraokeClick() {
        boolean isOpenKaraoke = PlayerManager.getMusicControl().isPlayingKaraoke();
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            return;
        }
        if (isOpenKaraoke) {
            if (!music.hasAccompany()) {
                ToastUtil.postToast("该歌曲无伴唱资源");
                return;
            }
            PlayController.getInstance().openKaraoke(false, "PlayingFragment");
            PlayerManager.getMusicControl().setRestPlay(PlayerManager.getMusicControl().getCurrentPos(), RestPlaySrc.USER);
        } else {
            if (!UserManager.isLogin()) {
                MainActivity activity = MainActivity.getActiveInstance();
                if (activity != null) {
                    DialogHelper.showLoginDialog(activity);
                }
                KaraokeReporter reporter = KaraokeReporter.INSTANCE;
                KaraokeReporter.report(reporter.getPageNowPlaying(), reporter.getPosSwitch(), music.album, music.rid, false, reporter.getActionLogin());
                return;
            }
            if (!UserManager.isSuperVip() && !KaraokeManger.INSTANCE.canTryKaraoke()) {
                DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_VIP, "chorusButton", false);
                KaraokeReporter reporter = KaraokeReporter.INSTANCE;
                KaraokeReporter.report(reporter.getPageNowPlaying(), reporter.getPosSwitch(), music.album, music.rid, false, reporter.getActionBuyVip());
                return;
            }

            if (QualityUtils.isTryListenMusic(music) && !UserManager.isVip()) {
                DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_VIP, "chorusButton", false);
                KaraokeReporter reporter = KaraokeReporter.INSTANCE;
                KaraokeReporter.report(reporter.getPageNowPlaying(), reporter.getPosSwitch(), music.album, music.rid, false, reporter.getActionBuyVip());
                return;
            }
            if (music.hasAccompany()) {
                KaraokeReporter reporter = KaraokeReporter.INSTANCE;
                KaraokeReporter.report(reporter.getPageNowPlaying(), reporter.getPosSwitch(), music.album, music.rid, !UserManager.isSuperVip(), reporter.getActionOpen());
                PlayController.getInstance().openKaraoke(true, "PlayingFragmentClick");
                PlayerManager.getMusicControl().setRestPlay(PlayerManager.getMusicControl().getCurrentPos(), RestPlaySrc.USER);
            } else {
                ToastUtil.postToast("该歌曲无伴唱资源");
                KaraokeReporter reporter = KaraokeReporter.INSTANCE;
                KaraokeReporter.report(reporter.getPageNowPlaying(), reporter.getPosSwitch(), music.album, music.rid, false, reporter.getActionLogin());
            }
        }
    }

    /**
     * Spectrum and rotation both stop; used from onPause.
     */
    private void pauseCover() {
        if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
            Logger.debug(TAG, "pauseCover-spectrumUtils");
            spectrumUtils.pause();
        }
        pauseRotate();
    }

    private void pauseRotate() {
        // With the spectrum on the disc does not rotate, so there is nothing to pause.
        if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
            return;
        }
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    /**
     * Cover motion runs only while the fragment is resumed and the player is playing or buffering;
     * in all other cases the spectrum and the rotation are paused.
     */
    private void resumeCover() {
        Logger.debug(TAG, "playCoverIfNeeded-isResume：" + resumed);
        if (!resumed) {
            if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                spectrumUtils.pause();
            }
            pauseRotate();
            return;
        }
        PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
        boolean isPlay = status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
        if (!isPlay) {
            if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                spectrumUtils.pause();
            }
            pauseRotate();
        } else {
            if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                Logger.debug(TAG, "playCoverIfNeeded-spectrumUtils-play");
                spectrumUtils.play();
            }
            startRotate();
        }
    }

    private void playKaraokeAnim(String src) {
        Logger.info(TAG, "playKaraokeLottiAnimation src:" + src);
        if (karaokeAnim != null) {
            karaokeAnim.play();
        }
    }

    /**
     * Scrolls only while the play list is visible and the track is in the current list. The
     * adapter is refreshed so the playing row is redrawn.
     */
    private void scrollToMusic(Music music) {
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (music == null || playListAdapter == null || list == null) {
            return;
        }
        if (!isPlayListVisible()) {
            return;
        }
        int position = list.indexOf(music);
        if (position >= 0) {
            if (playListView != null) {
                playListView.scrollToPosition(position);
                playListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setBackground(Bitmap targetBitmap) {
        // An active holiday skin image takes over the background, so the cover-derived jobs are
        // skipped.
        if (setHolidayBackground()) {
            return;
        }

        if (blurBackground == null || playingListLayout == null) {
            Logger.error(TAG, "setBackground bg is null !");
            return;
        }

        // A null or recycled bitmap leaves the current background untouched, which is how
        // loadCover's no-URL path keeps the previous look.
        if (targetBitmap == null || targetBitmap.isRecycled()) {
            return;
        }

        // Stored before the jobs start because loadVisionBg reads this field when it runs, not the
        // argument.
        coverBitmap = targetBitmap;

        // Cancelling the older jobs first keeps a slow result for the previous cover from landing
        // after the new one.
        if (bgBlurAction != null) {
            Logger.info(TAG, "setBackground actionResult:cancel");
            bgBlurAction.cancel();
        }

        // Two independent jobs run: colour extraction, which tints blurBackground and the play
        // list, and a blur, which fills maskView.
        bgBlurAction = new CancelableActionJavaHelper<VisionBean>().doAction(() -> loadVisionBg());
        bgBlurAction.setOpt((bean, ok) -> applyVisionBg(bean, ok));

        if (blurAction != null) {
            Logger.info(TAG, "actionVagueResult:cancel");
            blurAction.cancel();
        }

        blurAction = new CancelableActionJavaHelper<Bitmap>().doAction(() -> blurBitmap(targetBitmap));
        blurAction.setOpt((bitmap, ok) -> applyBlurBitmap(bitmap, ok));
    }

    /**
     * Makes sure rotatingCover is chosen, then loads the downloaded image on success. On failure,
     * or a begin event with no image, it falls back to the default colour or the local
     * placeholder.
     */
    private void onLyricsStatus(LyricsDefine.DownloadStatus status, String bitmap) {
        Logger.info(TAG, "setCover: status :" + status + " bitmap: " + bitmap);
        if (rotatingCover == null) {
            updateCoverView(null);
        }
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            loadCover(bitmap, false);
        } else if (status == LyricsDefine.DownloadStatus.FAILED ||
                (status == LyricsDefine.DownloadStatus.BEGIN && bitmap == null)) {
            if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                spectrumUtils.resetColor();
            } else {
                ViewUtils.setImageDrawable(getResources().getDrawable(R.drawable.music_loacl_bg), rotatingCover);
            }
        }
    }

    /**
     * s0 is the cover URL. c asks for rotation to start when the image arrives while playing.
     * Vinyl tracks (musicType 1) show the disc layout and everything else shows the flat cover
     * layout, before any image is loaded.
     */
    private void loadCover(String s0, boolean c) {
        Music b = PlayerManager.getMusicControl().getCurrentMusic();
        if (b == null) {
            return;
        }
        if (b.musicType == 1) {
            ViewUtils.setVisibility(View.VISIBLE, vinylCoverLayout);
            ViewUtils.setVisibility(View.GONE, coverLayout);
        } else {
            ViewUtils.setVisibility(View.GONE, vinylCoverLayout);
            ViewUtils.setVisibility(View.VISIBLE, coverLayout);
        }
        if (coverOptions == null) {
            coverOptions = ImageLoader.defaultOptions()
                    .encodeFormat(KwRequestOptions.CompressFormat.PNG).format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.drawable.music_loacl_bg)
                    .error(R.drawable.music_loacl_bg);
        }
        lastCoverUrl = s0;
        if (UrlCheckUtils.isValid(s0)) {
            // The bitmap goes to the spectrum view when the spectrum is on, otherwise to the
            // rotating cover, and then it feeds setBackground.
            ImageLoader.with(this).asBitmap().load(s0).apply(coverOptions).into(new BitmapTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition transition) {
                    setRequest(null);
                    // requireContext throws once the fragment is detached. The failure is only
                    // logged, so the steps below still run.
                    try {
                        NowPlayingFragment.this.requireContext();
                    } catch (Throwable e) {
                        Logger.debug(TAG, "NowPlayingFragment not attached to a context");
                    }
                    if (NowPlayingFragment.this.rotatingCover == null) {
                        NowPlayingFragment.this.updateCoverView(b);
                    }
                    if (NowPlayingFragment.this.spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                        NowPlayingFragment.this.spectrumUtils.setCover(bitmap);
                    } else {
                        ViewUtils.setImageBitmap(bitmap, NowPlayingFragment.this.rotatingCover);
                    }
                    PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
                    if (c && status == PlayProxy.Status.PLAYING) {
                        NowPlayingFragment.this.startRotate();
                    }
                    NowPlayingFragment.this.setBackground(bitmap);
                    Logger.debug(TAG, "cover-OK");
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    setRequest(null);
                }
            });
        } else {
            // With no valid URL, rotation is paused and the placeholder or the default spectrum
            // colour is shown. setBackground(null) then applies only a holiday skin, if there is
            // one.
            pauseRotate();
            if (rotatingCover == null) {
                updateCoverView(b);
            }
            if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                spectrumUtils.resetColor();
            } else {
                ViewUtils.setImageResource(R.drawable.music_loacl_bg, rotatingCover);
            }
            setBackground(null);
        }
    }

    /**
     * Gives blurBackground and the play list the theme's default gradient. onViewCreated applies
     * it before any cover is extracted.
     */
    private void setDefaultBackground() {
        if (blurBackground == null || playingListLayout == null) {
            Logger.error(TAG, "setDefaultBg bg is null !");
            return;
        }
        GradientDrawable bg = VisionUtil.getDefaultBg(isDark);
        blurBackground.setBackground(bg);
        playingListLayout.setBackground(bg);
    }

    /**
     * Hides the given guide after 10000 ms on the EventBus. The task is stored so onDestroyView
     * can remove it.
     */
    private void hideAfterDelay(View v) {
        delayedTask = new EventBus.Task() {
            @Override
            public void call() {
                try {
                    NowPlayingFragment.this.requireContext();
                } catch (Throwable e) {
                    Logger.debug(TAG, "NowPlayingFragment not attached to a context");
                }
                ViewUtils.setVisibility(View.GONE, v);
            }
        };
        EventBus.getInstance().postDelayed(10000, delayedTask);
    }

    /**
     * Returns true only when the skin provides a holiday image URL for this device type and theme;
     * callers use that to skip the cover-derived background.
     */
    private boolean setHolidayBackground() {
        if (holidayBg == null) {
            Logger.error(TAG, "setHolidaySkinBg is null !");
            return false;
        }
        String bgUrl = SkinConfigManager.getInstance().getHolidayBgUrl(DeviceUtils.getDeviceType(), isDark);
        if (TextUtils.isEmpty(bgUrl)) {
            ViewUtils.setVisibility(View.GONE, holidayBg);
            return false;
        }
        if (holidayOptions == null) {
            holidayOptions = ImageLoader.defaultOptions()
                    .override(blurBackground.getWidth(), blurBackground.getHeight())
                    .encodeFormat(KwRequestOptions.CompressFormat.PNG).format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewUtils.setVisibility(View.VISIBLE, holidayBg);
        ImageLoader.with(this).load(bgUrl).apply(holidayOptions).into(holidayBg);
        return true;
    }

    /**
     * Draws the buffering button and tints the loading animation in the loading colour.
     */
    private void showLoading() {
        updatePlayPauseIcon(0);
        if (loadingAnim != null) {
            int color = isDark ? R.color.player_buffer_amin_color : R.color.white_default;
            color = ThemeManager.getInstance().getColor(color);
            if (loadingAnim instanceof Drawable) {
                DrawableTinter.getInstance().tint((Drawable) loadingAnim, color);
            }
        }
    }

    /**
     * Replays the whole list from the current index at the quality named by the configured trial
     * type. The cache strategy and trial type are set first, and an unknown type sets only those
     * two. Users who are not logged in get the login dialog instead.
     */
    private void onTryClick() {
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        int index = PlayerManager.getMusicControl().getCurrentPosIndex();
        Music music = (Music) list.getMusics().get(index);
        if (UserManager.isLogin()) {
            TryChildInfo paySwitchTryChildInfo = PaySwitchManager.getInstance().getTryChildInfo();
            if (paySwitchTryChildInfo != null) {
                PlayerManager.getQualityManager().setCacheStrategy(PlayCacheStrategy.TYPE_USER_FIRST.ordinal());
                String type = paySwitchTryChildInfo.getType();
                PlayerManager.getQualityManager().setTryType(type);
                switch (type) {
                    case "TYR_HR":
                        PlayController.getInstance().setQuality(MusicQuality.HIRES.ordinal());
                        PlayController.getInstance().replaceAndPlayAll(list.getMusics(), index);
                        break;
                    case "TYR_REALLY_QUALITY": {
                        // The really-quality trial uses the best ZPLY-or-lower resource the track
                        // offers, so its quality may be below ZPLY.
                        NetResource resource = music.getBestResource(MusicQuality.ZPLY);
                        PlayController.getInstance().setQuality(resource.quality.ordinal());
                        PlayController.getInstance().replaceAndPlayAll(list.getMusics(), index);
                        break;
                    }
                    case "TYR_FLAC":
                        PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        PlayController.getInstance().replaceAndPlayAll(list.getMusics(), index);
                        break;
                    case "TYR_SUPER_QUALITY":
                        PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                        PlayController.getInstance().replaceAndPlayAll(list.getMusics(), index);
                        break;
                    default:
                        break;
                }
            }
        } else {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogHelper.showLoginDialog(activity);
            }
        }
    }

    /**
     * A stored colour of 0 means none was extracted, so the spectrum goes back to its default.
     */
    private void refreshSpectrumColor() {
        if (spectrumUtils == null) {
            Logger.error(TAG, "setSpectrumColor spectrumUtils is null !");
            return;
        }
        if (spectrumColor != 0) {
            spectrumUtils.setColor(spectrumColor);
        } else {
            spectrumUtils.resetColor();
        }
    }

    /**
     * Restyles the thumb, the progress and the track colours for the current isDark, then lets the
     * host adjust the bar.
     */
    private void updateProgressStyle() {
        if (progressBar == null) {
            return;
        }

        progressBar.setThumb(getThumbDrawable(isDark));
        int[] progressColors = getProgressColors(isDark);
        progressBar.setProgressColors(progressColors[0], progressColors[1]);
        progressBar.setThumbColor(getProgressColor(isDark));
        progressBar.setSecondaryTrackColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_15 : R.color.black_15));
        progressBar.setTrackColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_5 : R.color.black_5));
        AccountManagerKt.appHost.styleSeekBar(progressBar);
    }

    /**
     * The click helper is created on first tap and reused.
     */
    private void initArtistHelper(View view) {
        if (artistHelper == null) {
            artistHelper = new ArtistClickHelper(this);
        }
        artistHelper.onClick();
    }

    /**
     * Shown at most once, recorded in preferences as soon as it appears. It is skipped while the
     * swipe guide is up and hides itself after ten seconds.
     */
    private void showDoubleClickGuide() {
        if (swipeGestureGuide != null && swipeGestureGuide.getVisibility() == View.VISIBLE) {
            Logger.error(TAG, "swipeGestureGuide already show!");
            return;
        }
        boolean doubleClickGuideShowed = PreferenceUtils.getBoolean("appconfig", "key_lyric_double_click_guide", false);
        if (!doubleClickGuideShowed) {
            if (doubleClickGuide != null) {
                doubleClickGuide.setVisibility(View.VISIBLE);
                PreferenceUtils.putBoolean("appconfig", "key_lyric_double_click_guide", true, false);
                hideAfterDelay(doubleClickGuide);
            } else {
                Logger.error(TAG, "showDoubleClickGuide doubleClickGuide is null !");
            }
        }
    }

    /**
     * Acts only when the state changes. Hiding also redraws the play button through
     * updatePlayState, replacing the buffering look.
     */
    private void setLoadingState(boolean show) {
        if (loadView == null || playPauseBtn == null) {
            return;
        }
        if (loadingShown != show) {
            loadingShown = show;
            if (loadingShown) {
                loadView.setVisibility(View.VISIBLE);
                if (loadingAnim != null) {
                    showLoading();
                    loadingAnim.start();
                }
            } else {
                loadView.setVisibility(View.GONE);
                updatePlayState();
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
            }
        }
    }

    /**
     * While a cover ad is showing, the tap goes to the ad; otherwise the host decides what a cover
     * tap does.
     */
    private void onCoverClick() {
        CoverAdManager manager = CoverAdManager.INSTANCE;
        if (manager.isShowing()) {
            manager.onClick();
        } else {
            AccountManagerKt.appHost.onCoverClick(this);
        }
    }

    /**
     * Opens the karaoke dialog and keeps it in karaokeDialog so updateKaraokeState can close it,
     * then reports the icon tap with the current karaoke state.
     */
    private void onKaraokeOpenClick(View view) {
        MainActivity activity = MainActivity.getActiveInstance();
        if (activity != null) {
            karaokeDialog = DialogHelper.showKaraokeDialog(activity);
        }
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music != null) {
            KaraokeReporter reporter = KaraokeReporter.INSTANCE;
            KaraokeReporter.report(reporter.getPageKaraoke(), reporter.getPosIcon(), music.album, music.rid, KaraokeManger.INSTANCE.isPlayKaraoke(music), reporter.getActionOpen());
        }
    }

    private void onDownloadClick() {
        // The shared throttle key drops rapid repeated taps across all throttled buttons.
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.postToast("请先播放歌曲");
            return;
        }
        MusicUtils.downloadMusicWithQuality(getActivity(), music);
    }

    private void onEffectClick(View view) {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        SoundEffectFragment.show(getSourceType());
    }

    /**
     * Reuses an existing picker by showing it again. Otherwise it builds it once: width is the
     * lyric view's width, or the root width while that width is 0, minus the host margin. It is
     * anchored to the icon row on vertical screens and to the play button otherwise.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showSpectrumPopup(Activity activity) {
        BgPopup popup = bgPopup;
        Logger.info(TAG, "showSelectSpectrumPopup: " + popup);
        if (popup != null) {
            AccountManagerKt.appHost.showPopup(popup, DeviceUtils.isVerticalScreen() ? lyricIconsContainer : playPauseBtn, 1, 0.0F, 1);
            return;
        }
        popup = new BgPopup(getActivity());
        bgPopup = popup;
        popup.mode = BgPopup.MODE_DEFAULT;
        popup.setContent(spectrumPopupView = activity.getLayoutInflater().inflate(R.layout.layout_select_effect, null));
        View lyricView = this.lyricView;
        int lyricWidth;
        if (lyricView != null) {
            lyricWidth = lyricView.getWidth();
        } else {
            lyricWidth = 0;
        }
        int popupWidth = lyricWidth <= 0 ? ScreenInfo.getRootWidth() : lyricWidth;
        AppHost provider = AccountManagerKt.appHost;
        popup.setWidth(popupWidth - provider.getPopupMargin());
        popup.setXOffset(DeviceUtils.isVerticalScreen() ? popupOffset : 0);
        provider.showPopup(popup, DeviceUtils.isVerticalScreen() ? lyricIconsContainer : playPauseBtn, 1, 0.0F, 1);

        spectrumTitle = spectrumPopupView.findViewById(R.id.tv_title);

        RecyclerView rvSelectSpectrum = spectrumPopupView.findViewById(R.id.rv_select_spectrum);
        spectrumCloseBtn = spectrumPopupView.findViewById(R.id.iv_close);
        spectrumCloseBtn.setOnClickListener(view -> dismissSpectrumPopup(view));

        KwLinearLayoutManager linearLayoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        rvSelectSpectrum.setLayoutManager(linearLayoutManager);
        rvSelectSpectrum.addItemDecoration(itemDecoration);

        spectrumAdapter = new SelectSpectrumAdapter(this);
        spectrumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.LoginListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int b) {
                Object item = adapter.getItem(b);
                if (item instanceof SpectrumItem) {
                    PopupWindow window = NowPlayingFragment.this.getSpectrumPopup();
                    if (window != null) {
                        window.dismiss();
                    }
                    SpectrumItem a = (SpectrumItem) item;
                    // This one spectrum id skips the remote VIP feature check and goes straight to
                    // the local rules.
                    if (!"pdfmdx0".equals(a.getId())) {
                        VipFeatureRequest request = new VipFeatureRequest();
                        request.setFeatureId("" + a.getId());
                        request.setFeatureType(VipFeatureType.PLAYER_EFFECT);
                        VipChecker.checkVipFeature(request, new VipChecker.Callback() {
                            @Override
                            public void onLoadSuccess(boolean promit, String c) {
                                // The check may answer after the view is gone; in that case it
                                // returns without touching views.
                                if (NowPlayingFragment.this.viewDestroyed) {
                                    Logger.info(TAG, " m:checkVipFeature onLoadSuccess isDestroyed:true");
                                    return;
                                }
                                if (promit) {
                                    SpectrumUtils.saveSpectrumId(a.getId());
                                    // 存储当前频谱的index
                                    SpectrumUtils.saveSpectrumIndex(b);
                                    if (NowPlayingFragment.this.spectrumUtils != null) {
                                        NowPlayingFragment.this.spectrumUtils.reload();
                                        a.setSelected(true);
                                        if (NowPlayingFragment.this.spectrumAdapter != null) {
                                            NowPlayingFragment.this.spectrumAdapter.resetSelection();
                                            NowPlayingFragment.this.spectrumAdapter.notifyDataSetChanged();
                                        }
                                        PlayerManager.getMusicControl().setFFTDataEnable(SpectrumUtils.needFft());
                                        String text = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_set_success_tips);
                                        if (a.getVipType() == 1) {
                                            text = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_car_vip_set_success_tips);
                                        } else if (a.getVipType() == 2) {
                                            text = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_super_vip_set_success_tips);
                                        }
                                        NowPlayingFragment.this.updatePlayState();
                                        ToastUtil.postToast(text);
                                    }
                                } else {
                                    MainActivity activity = MainActivity.getActiveInstance();
                                    if (activity != null) {
                                        // The refusal code picks the page: car VIP page, super-VIP
                                        // pay page, or the login dialog for users who are not
                                        // logged in.
                                        if ("CARPLAY_VIP".equals(c)) {
                                            activity.openVipPage(a.getPayPage(), false);
                                        } else if ("CATEGRAY_SUPER_VIP".equals(c)) {
                                            DialogUtils.openPayPage(activity, DialogUtils.PAY_SUPER_VIP, a.getPayPage(), false);
                                        } else if (!UserManager.isLogin()) {
                                            DialogHelper.showLoginDialog(activity);
                                        } else {
                                            Logger.warn(TAG, "没有通过 也不知道开通什么vip");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                // A failed check falls back to the local VIP rules in
                                // onSpectrumSelected.
                                if (NowPlayingFragment.this.viewDestroyed) {
                                    Logger.info(TAG, " m:checkVipFeature onFaild isDestroyed:true");
                                    return;
                                }
                                Logger.error(TAG, " checkVipFeature error:" + msg);
                                NowPlayingFragment.this.onSpectrumSelected(a, b);
                            }
                        });
                    } else {
                        NowPlayingFragment.this.onSpectrumSelected(a, b);
                    }
                }
            }
        });

        rvSelectSpectrum.setAdapter(spectrumAdapter);
        // 滑动到当前频谱
        rvSelectSpectrum.scrollToPosition(SpectrumUtils.getSpectrumIndex());
        spectrumAdapter.notifyDataSetChanged();
        updateSpectrumPopup();
    }

    /**
     * Forwards a tap on the karaoke guide strip with the guide state recorded by updateKaraokeText
     * or showTry30.
     */
    private void onMvClickGuard() {
        KaraokeManger manager = KaraokeManger.INSTANCE;
        manager.onGuideClick(manager.getGuideState(), KaraokeReporter.INSTANCE.getActionGuide());
    }

    /**
     * Shows the swipe hint at most once, after a prev or next tap, and not while the double-click
     * guide is up. It hides itself after ten seconds.
     */
    private void updateSwipeGuideGuard() {
        if (doubleClickGuide != null && doubleClickGuide.getVisibility() == View.VISIBLE) {
            Logger.error(TAG, "doubleClickGuide already show!");
            return;
        }
        if (!PreferenceUtils.getBoolean("appconfig", "key_lyric_swipe_gesture_guide", false)) {
            if (swipeGestureGuide != null) {
                swipeGestureGuide.setVisibility(View.VISIBLE);
                PreferenceUtils.putBoolean("appconfig", "key_lyric_swipe_gesture_guide", true, false);
                hideAfterDelay(swipeGestureGuide);
            }
        }
    }

    /**
     * Toggles favourite for the current track; it is reached from the like button and from a
     * double tap on the background.
     */
    private void onLikeClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music != null) {
            MusicUtils.toggleFavorite(music, 1);
        }
    }

    /**
     * Fills the guide strip with the try-30 texts and resizes the icon for them. It records the
     * try-30 guide state so a tap on the strip reports it.
     */
    private void showTry30() {
        ViewUtils.setVisibility(View.VISIBLE, karaokeGuideLayout);
        ViewUtils.setVisibility(View.VISIBLE, karaokeGuideEmpty);
        ViewUtils.setImageResource(R.drawable.car_vip_icon_v2, karaokeGuideIcon);
        // 试听引导语
        ViewUtils.setText(getResources().getString(R.string.try_30_text), karaokeGuideText);
        // 试听类型
        ViewUtils.setText(getResources().getString(R.string.try_30_click_text), karaokeClickText);
        // 调整icon和文字之间的Margin
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) karaokeGuideIcon.getLayoutParams();
        mLayoutParams.width = (int) getResources().getDimension(R.dimen.x25);
        mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.x10);
        mLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.x10);
        ViewUtils.setLayoutParams(mLayoutParams, karaokeGuideIcon);
        KaraokeManger manager = KaraokeManger.INSTANCE;
        manager.setGuideState(manager.getStateTry30());
    }

    /**
     * Opens the MV page with the current track, unless throttled, nothing is playing, the MV guard
     * blocks it, or the view is gone.
     */
    private void onMvClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.postToast("请先播放歌曲");
            return;
        }
        if (MvPlayGuard.isBlocked()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        if (getView() != null) {
            ActivityLauncher.openFragment(MvFragment.class, bundle);
        }
    }

    /**
     * The trial pay strip shows only to a logged-in non-VIP user, with trial config present, for a
     * track whose ext9 flag is set.
     */
    private void updateKaraokeGuide() {
        ViewUtils.setVisibility(View.GONE, tryListeningPayLayout);
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        TryChildInfo paySwitchTryChildInfo = PaySwitchManager.getInstance().getTryChildInfo();
        if (UserManager.isLogin() && !UserManager.isVip() && paySwitchTryChildInfo != null && music != null) {
            Logger.info(TAG, "music ext9:" + music.ext9);
            if (music.ext9) {
                ViewUtils.setVisibility(View.VISIBLE, tryListeningPayLayout);
                ViewUtils.setText(paySwitchTryChildInfo.getButtonText(), tryPayBtn);
                ViewUtils.setText(paySwitchTryChildInfo.getPayName(), tryPayName);
            }
        }
    }

    /**
     * Cycles the mode with wrap-around: 3 becomes (3 + 1) % 4 = 0. The toast uses the same index
     * into PLAY_MODE_NAMES.
     */
    private void onModeClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        int mode = (PlayerManager.getMusicControl().getPlayMode() + 1) % 4;
        PlayerManager.getMusicControl().setPlayMode(mode);
        ToastUtil.showToast(getActivity(), PLAY_MODE_NAMES[mode]);
        updateModeButton();
    }

    /**
     * For non-VIP users, the banner appears when the configured trial type differs from the one in
     * use, and the playing track is free, not ext9, online and being played. The track's best
     * resource at the trial's quality must also reach that quality.
     */
    private void updateTryState() {
        ViewUtils.setVisibility(View.GONE, tryLayout);
        TryChildInfo paySwitchTryChildInfo = PaySwitchManager.getInstance().getTryChildInfo();
        if (!UserManager.isVip()) {
            ViewUtils.setVisibility(View.GONE, tryLayout);
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            String musicPlayTryQuality = PlayerManager.getQualityManager().getTryType();
            Logger.error(TAG, "  getTryListenQuality:" + musicPlayTryQuality);
            if (paySwitchTryChildInfo != null && !paySwitchTryChildInfo.getType().equals(musicPlayTryQuality)) {
                Logger.info(TAG, "paySwitchTryChildInfo:" + paySwitchTryChildInfo.toString());
                if (music != null && music.isFree() && !music.ext9 && music.getPlayingResource() != null && music.rid > 0L) {
                    if (("TYR_FLAC".equals(paySwitchTryChildInfo.getType()) && music.getBestResource(MusicQuality.LOSSLESS).quality == MusicQuality.LOSSLESS)
                            || ("TYR_SUPER_QUALITY".equals(paySwitchTryChildInfo.getType()) && music.getBestResource(MusicQuality.PERFECT).quality == MusicQuality.PERFECT)
                            || ("TYR_HR".equals(paySwitchTryChildInfo.getType()) && music.getBestResource(MusicQuality.HIRES).quality == MusicQuality.HIRES)) {
                        Logger.info(TAG, "music.isFree():" + music.isFree() + "  quality:" + music.getPlayingResource().quality);
                        if (tryLayout != null) {
                            tryLayout.setVisibility(View.VISIBLE);
                            tryNameText.setText(paySwitchTryChildInfo.getTryName());
                            tryLayout.removeCallbacks(hideTryTask);
                            // Any pending hide is removed first, so repeated calls restart the
                            // countdown; for example, 5 show-seconds hide it after 5000 ms.
                            tryLayout.postDelayed(hideTryTask, paySwitchTryChildInfo.getShowSeconds() * 1000L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the touchscreen as the play source before asking the controller for the next track.
     */
    private void onNextClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        PlayController.getInstance().playNext(from.getCode(), true);
    }

    private void startRotate() {
        // While the spectrum is on it replaces the disc, so nothing rotates.
        if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
            // 频谱开启时不需要旋转
            return;
        }
        if (rotateAnimator == null) {
            // One turn takes 21600 ms and starts from CircleImageUtils.rotateAngle, repeating
            // without end.
            rotateAnimator = ValueAnimator.ofFloat(CircleImageUtils.rotateAngle, CircleImageUtils.rotateAngle + 360.0F);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(21600L);
            rotateAnimator.addUpdateListener(this);

            if (rotatingCover == null) {
                updateCoverView(null);
            }
            // 旋转时修改pivotx, pivoty.
            int half;
            // Pivot at half the cover size. The flat cover uses the lyric cover dimen, or
            // coverSize on non-large vertical screens; vinyl uses its own dimen. It is set once,
            // on the view chosen when the animator is created.
            if (rotatingCover == coverView) {
                if (DeviceUtils.isLargeScreen()) {
                    half = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.lyric_cover_size, 0) / 2;
                } else {
                    half = (isVertical ? coverSize : DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.lyric_cover_size, 0)) / 2;
                }
            } else {
                half = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.vinyl_cover, 0) / 2;
            }
            if (rotatingCover != null) {
                rotatingCover.setPivotX(half);
                rotatingCover.setPivotY(half);
            }
        }

        // While a cover ad shows, the cover is held at 0 degrees instead of animating.
        if (CoverAdManager.INSTANCE.isShowing()) {
            if (rotatingCover != null) {
                rotatingCover.setRotation(0.0F);
            }
        } else {
            // Start for the first run, resume after a pause; both checks allow either state.
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * Marks the touchscreen as the play source, then toggles play and pause.
     */
    private void onPlayPauseClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().togglePlayPause(true);
    }

    private void updateMvLayout(Music music) {
        // Source type 2 tracks lose the artist tap and the "more" marker.
        if (music.getSourceType() == 2) {
            if (artistLayout != null) {
                artistLayout.setOnClickListener(null);
            }
            ViewUtils.setVisibility(View.GONE, artistMoreText);
        } else {
            ViewUtils.setOnClickListener(this, artistLayout);
            ViewUtils.setVisibility(View.VISIBLE, artistMoreText);
        }
    }

    private void onPrevClick() {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        PlayController.getInstance().playPre(from.getCode(), true);
    }

    /**
     * Source type 2 hides the track-specific controls and shows the ad label. Whether seeking,
     * prev/next and the list are allowed then depends on the ad config. It returns true in that
     * case so refreshProgress skips its own list-button logic.
     */
    private boolean updateControlsVisibility(Music music) {
        if (music != null && music.getSourceType() == 2) {
            ViewUtils.setVisibility(View.VISIBLE, adLabel);
            ViewUtils.setVisibility(View.GONE, karaokeOpenLayout);
            ViewUtils.setVisibility(View.GONE, effectLayout);
            ViewUtils.setVisibility(View.GONE, qualityLayout);
            ViewUtils.setVisibility(View.GONE, likeBtn);
            ViewUtils.setVisibility(View.GONE, modeBtn);
            ViewUtils.setVisibility(View.GONE, downloadBtn);
            ViewUtils.setVisibility(View.GONE, mvBtn);
            if (!AdControl.INSTANCE.getConfig().allowControl()) {
                if (progressBar != null) {
                    progressBar.setEnabled(false);
                }
                ViewUtils.setVisibility(View.INVISIBLE, prevBtn);
                ViewUtils.setVisibility(View.INVISIBLE, nextBtn);
                ViewUtils.setVisibility(View.GONE, playlistSwitcher);
                ViewUtils.setVisibility(View.GONE, playingListLayout);
            } else {
                if (progressBar != null) {
                    progressBar.setEnabled(true);
                }
                ViewUtils.setVisibility(View.VISIBLE, playlistSwitcher);
                ViewUtils.setVisibility(View.VISIBLE, prevBtn);
                ViewUtils.setVisibility(View.VISIBLE, nextBtn);
            }
            return true;
        }
        ViewUtils.setVisibility(View.GONE, adLabel);
        if (progressBar != null) {
            progressBar.setEnabled(true);
        }
        ViewUtils.setVisibility(View.VISIBLE, playlistSwitcher);
        MusicList voiceMusicList = PlayerManager.getMusicControl().getMusicList();
        // Radio lists hide the play-list switch and panel. Otherwise the switch shows only while
        // the panel is not visible.
        if (voiceMusicList != null && voiceMusicList.getType() == ListType.LIST_RADIO) {
            ViewUtils.setVisibility(View.GONE, playlistSwitcher);
            ViewUtils.setVisibility(View.GONE, playingListLayout);
        } else {
            if (playingListLayout != null && playingListLayout.getVisibility() != View.VISIBLE) {
                ViewUtils.setVisibility(View.VISIBLE, playlistSwitcher);
            }
        }
        ViewUtils.setVisibility(View.VISIBLE, prevBtn);
        ViewUtils.setVisibility(View.VISIBLE, nextBtn);
        if (MusicUtils.canShowEffect(music)) {
            ViewUtils.setVisibility(View.VISIBLE, effectLayout);
            ViewUtils.setVisibility(View.VISIBLE, qualityLayout);
        }
        if (MusicUtils.canFavorite(music)) {
            ViewUtils.setVisibility(View.VISIBLE, likeBtn);
        }
        ViewUtils.setVisibility(View.VISIBLE, modeBtn);
        if (MusicUtils.canDownload(music)) {
            ViewUtils.setVisibility(View.VISIBLE, downloadBtn);
        }
        if (MusicUtils.canShowMv(music)) {
            ViewUtils.setVisibility(View.VISIBLE, mvBtn);
        }
        // The karaoke switch appears only for tracks of source type 0.
        if (music != null) {
            if (music.getSourceType() == 0) {
                ViewUtils.setVisibility(View.VISIBLE, karaokeOpenLayout);
            } else {
                ViewUtils.setVisibility(View.GONE, karaokeOpenLayout);
            }
        } else {
            ViewUtils.setVisibility(View.GONE, karaokeOpenLayout);
        }
        return false;
    }

    /**
     * The quality dialog opens only when not throttled, the track passes the non-VIP rule, and
     * lossless is supported.
     */
    private void onQualityClick(View v) {
        if (!NetUtils.checkThrottle("click_can_excute")) {
            return;
        }
        if (!MusicUtils.isAllowedNonVip(PlayerManager.getMusicControl().getCurrentMusic())) {
            return;
        }
        if (QualityUtils.supportsLossless()) {
            DialogHelper.showQualityDialog(v.getContext(), v, this);
        }
    }

    /**
     * Paints the cover and list gradients from the extracted colours, then recolours the spectrum
     * or redraws the stored cover bitmap. It returns false without changes when the bean or the
     * views are missing.
     */
    private boolean updateVisionBg(VisionBean bean) {
        if (bean == null) {
            Logger.error(TAG, "updateBgForVisionBg bean is null !");
            return false;
        }
        if (blurBackground == null || playingListLayout == null) {
            Logger.error(TAG, "updateBgForVisionBg views is null !");
            return false;
        }
        spectrumColor = bean.getColor();
        GradientDrawable coverBg = VisionUtil.getCoverBg(isDark, bean.getGradient().getColors());
        GradientDrawable bg = VisionUtil.getListBg(isDark, bean.getGradient().getColors());
        blurBackground.setBackground(coverBg);
        playingListLayout.setBackground(bg);
        if (spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
            refreshSpectrumColor();
        } else {
            ViewUtils.setImageBitmap(coverBitmap, rotatingCover);
        }
        return true;
    }

    /**
     * Disabled views are dimmed to 30% alpha, and enabled views are restored to full; null entries
     * are skipped.
     */
    private void setViewsEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setEnabled(enabled);
                if (enabled) {
                    view.setAlpha(1.0F);
                } else {
                    view.setAlpha(0.3F);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateCoverView(Music music) {
        if (music == null) {
            music = PlayerManager.getMusicControl().getCurrentMusic();
        }
        if (music == null) {
            rotatingCover = coverView;
        } else {
            rotatingCover = music.musicType == 1 ? vinylCover : coverView;
        }
    }

    /**
     * Shown only when the track can be downloaded. It is enabled for online or local tracks that
     * are not disabled, and its text is chosen by downloaded, then pay song, then the plain
     * download label.
     */
    private void updateDownloadButton(Music music) {
        if (downloadBtn == null) {
            return;
        }
        if (music != null && MusicUtils.canDownload(music)) {
            downloadBtn.setVisibility(View.VISIBLE);
            boolean enabled = (music.rid > 0L || music.hasLocalFile()) && !music.isDisabled();
            downloadBtn.setEnabled(enabled);
            if (enabled) {
                downloadBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default));
            } else {
                downloadBtn.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.disable_click_color_light : R.color.disable_click_color));
            }
            if (MusicUtils.isDownloaded(music)) {
                downloadBtn.setText(R.string.play_download_success);
            } else if (music.isPaySong()) {
                downloadBtn.setText(R.string.play_download_pay);
            } else if (!MusicUtils.canDownload(music)) {
                downloadBtn.setText(R.string.play_download_vip);
            } else {
                downloadBtn.setText(R.string.lyric_download);
            }
        } else {
            downloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Whole megabytes by integer division; for example, 5767168 bytes gives 5767168 / 1048576 = 5,
     * so "5MB". It returns an empty string when there is no track or no resource.
     */
    private String getQualitySize(Music music, int s) {
        if (music != null) {
            NetResource resource = music.getResource(QualityUtils.toMusicQuality(s));
            if (resource != null) {
                return resource.size / 1048576 + "MB";
            }
        }
        return "";
    }

    /**
     * Both progress colours are the skin colour, or the theme's 60% text colour when the skin
     * gives 0.
     */
    private int[] getProgressColors(boolean isDarkMode) {
        int colorInt = SkinConfigManager.getInstance().getProgressColor(DeviceUtils.getDeviceType(), isDarkMode);
        if (colorInt == 0) {
            return new int[]{ThemeManager.getInstance().getColor(isDarkMode ? R.color.white_60 : R.color.black_60),
                    ThemeManager.getInstance().getColor(isDarkMode ? R.color.white_60 : R.color.black_60)};
        } else {
            return new int[]{colorInt, colorInt};
        }
    }

    /**
     * The label shows a system effect name when that switch is on and supported, the car effect
     * name for car VIPs with the car switch on, and the generic effect text otherwise.
     */
    private void updateEffectLabel() {
        if (!MusicUtils.canShowEffect(PlayerManager.getMusicControl().getCurrentMusic())) {
            ViewUtils.setVisibility(View.GONE, effectLayout);
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, effectLayout);
        String text = "音效";
        boolean isHwAudiofxOpen = PreferenceUtils.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        boolean isCar = PreferenceUtils.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (isHwAudiofxOpen && QualityUtils.isGalaxyEffectSupported()) {
            if (isHwAudiofxOpen) {
                String hwEffect = PreferenceUtils.getString("appconfig", "key_galaxy_effect_name", null);
                if (!TextUtils.isEmpty(hwEffect)) {
                    text = hwEffect;
                }
            }
        } else {
            if (isCar && UserManager.isCarVip() && isCar) {
                text = getString(R.string.car_sound_effect);
            }
        }
        if (effectText != null) {
            effectText.setText(text);
        }
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDark ? R.drawable.shape_radius_dark : R.drawable.shape_radius_light), effectLayout);
    }

    /**
     * Thumb colour: the skin colour, or the theme's default text colour when the skin gives 0.
     */
    private int getProgressColor(boolean isDarkMode) {
        int colorInt = SkinConfigManager.getInstance().getProgressColor(DeviceUtils.getDeviceType(), isDarkMode);
        if (colorInt == 0) {
            return ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default);
        } else {
            return colorInt;
        }
    }

    /**
     * 更新底部按钮
     */
    private void updateBottomControls(Music music) {
        if (music != null) {
            setViewsEnabled(true, likeBtn, downloadBtn, mvBtn, artistLayout, vipIcon, effectLayout, playlistSwitcher,
                    prevBtn, nextBtn, modeBtn, spectrumBtn, progressText, durationText, countDownText);
            updateLikeButton();
            updateDownloadButton(music);
            updateMvButton(music);
            updateMvLayout(music);
            updateVipIcon(music);
            updateSpectrumVisibility();
        } else {
            setViewsEnabled(false, likeBtn, downloadBtn, mvBtn, artistLayout, vipIcon, effectLayout, playlistSwitcher,
                    prevBtn, nextBtn, modeBtn, spectrumBtn, progressText, durationText, countDownText);
            if (progressText != null) {
                progressText.setText("00");
            }
            if (durationText != null) {
                durationText.setText("00");
            }
        }
    }

    /**
     * Only layouts with a play list set it up. A tap on another row plays that track, and a tap on
     * the playing row toggles play and pause. Out-of-range indexes are only logged.
     */
    protected void initPlayList(View view) {
        playListView = view.findViewById(R.id.rv_playlist);
        if (playListView == null) {
            return;
        }
        playListView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playListAdapter = new PlayListAdapter(getContext(), isDark);
        playListView.setVerticalFadingEdgeEnabled(true);
        playListView.setAdapter(playListAdapter);
        playListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.LoginListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int i) {
                int index = PlayerManager.getMusicControl().getCurrentPosIndex();
                MusicList list = PlayerManager.getMusicControl().getMusicList();
                PlayFrom from = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(from);
                if (index != i) {
                    // 切换歌曲
                    if (list != null && i >= 0 && i < list.size()) {
                        PlayController.getInstance().playMusicDefault(list.getMusic(i));
                    } else {
                        Logger.info(TAG, "onItemClick pos:" + i);
                    }
                } else {
                    // 开始和暂停
                    PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
                    if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.NOW_PLAYING_FRG);
                    } else {
                        KwCarPlay.setPlayFrom(from);
                        PlayerManager.getMusicControl().pause();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        playListAdapter.setOnDeleteListener((adapter, position) -> confirmDeleteItem(adapter, position));
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        playListAdapter.setData(list);
    }

    /**
     * 播放列表是否显示
     */
    public boolean isPlayListVisible() {
        if (playingListLayout == null) {
            return false;
        }
        return playingListLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void applyTheme(boolean newIsDeep) {
        super.applyTheme(newIsDeep);
        isDark = newIsDeep;
        setBackground(coverBitmap);
        applyColors(newIsDeep);
        updatePlayState();
        updateProgressStyle();
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music != null) {
            updateQualityIcon(music);
        }
        AccountManagerKt.appHost.applyDeepMode(this, newIsDeep);
        updateSpectrumPopup();
        updateKaraokeIcons(newIsDeep);
        updateTryListening(PlayerManager.getMusicControl().getCurrentMusic(), "deepChange");
    }

    /**
     * 同步 UI 和状态一致
     */
    public void updatePlayState() {
        // Maps the player status to the button: playing shows pause, buffering shows the loading
        // look, and every other status shows play. It then starts or stops cover motion to match.
        PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
        switch (status) {
            case PLAYING:
                updatePlayPauseIcon(1);
                break;
            case BUFFERING:
                updatePlayPauseIcon(0);
                break;
            default:
                updatePlayPauseIcon(2);
                break;
        }
        resumeCover();
    }

    /**
     * endTime is in seconds. OPEN restarts the countdown: 3725 s shows 01:02:05 (3725/3600 = 1,
     * 3725/60 % 60 = 2, 3725 % 60 = 5). When it finishes it falls back to the closed look. Each
     * case cancels any running timer first.
     */
    public void onFreeModeChanged(FreeModeType freeModeType, long endTime) {
        switch (freeModeType) {
            case CLOSE:
                cancelFreeModeTimer();
                ViewUtils.setVisibility(View.VISIBLE, freeModeClose, freeModeLayout);
                ViewUtils.setVisibility(View.GONE, freeModeOpenLayout);
                break;
            case OPEN:
                cancelFreeModeTimer();
                freeModeTimer = new CountDownTimer(endTime * 1000L, 1000L) {
                    @Override
                    public void onFinish() {
                        cancel();
                        ViewUtils.setVisibility(View.VISIBLE, NowPlayingFragment.this.freeModeClose, NowPlayingFragment.this.freeModeLayout);
                        ViewUtils.setVisibility(View.GONE, NowPlayingFragment.this.freeModeOpenLayout);
                    }

                    @Override
                    @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                    public void onTick(long millisUntilFinished) {
                        int second = (int) (millisUntilFinished / 1000L);
                        ViewUtils.setVisibility(View.GONE, NowPlayingFragment.this.freeModeClose);
                        ViewUtils.setVisibility(View.VISIBLE, NowPlayingFragment.this.freeModeOpenLayout, NowPlayingFragment.this.freeModeLayout);
                        ViewUtils.setText(NumberUtils.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60),
                                NowPlayingFragment.this.countDownText);
                    }
                };
                freeModeTimer.start();
                break;
            case HIDDEN:
                cancelFreeModeTimer();
                ViewUtils.setVisibility(View.GONE, freeModeLayout);
                break;
            default:
                break;
        }
    }

    /**
     * 窗口尺寸变化时调整歌词区域的宽度
     *
     * @param newConfig 新的窗口信息
     */
    public void onWindowChanged(@NonNull WindowInfo newConfig) {
        // Landscape only. Lyric width = root width − the cover container's side margins − the
        // width of the visible cover layout; for example, 1920 − (40 + 40) − 600 = 1240. An open
        // picker is dropped so it is rebuilt at the new width.
        if (DeviceUtils.isVerticalScreen()) {
            return;
        }
        if (lyricLayout == null || coverContainer == null) {
            return;
        }
        if (vinylCoverLayout == null || coverLayout == null) {
            return;
        }
        int padding = 0;
        ViewGroup.LayoutParams lpFC = coverContainer.getLayoutParams();
        if (lpFC instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lpFC;
            padding = marginParams.leftMargin + marginParams.rightMargin;
        }
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            return;
        }
        if (music.musicType == 1) {
            // 胶片显示
            ViewGroup.LayoutParams lpVC = vinylCoverLayout.getLayoutParams();
            if (lpVC != null && lpVC.width > 0) {
                padding += lpVC.width;
            }
        } else {
            ViewGroup.LayoutParams lpVC = coverLayout.getLayoutParams();
            if (lpVC != null && lpVC.width > 0) {
                padding += lpVC.width;
            }
        }
        ViewGroup.LayoutParams layoutParams = lyricLayout.getLayoutParams();
        if (layoutParams != null) {
            int lyrViewWidth = ScreenInfo.getRootWidth() - padding;
            if (lyrViewWidth != layoutParams.width) {
                layoutParams.width = lyrViewWidth;
                lyricLayout.setLayoutParams(layoutParams);
            }
            Logger.info(TAG, "notifyWindowChanged-lyrViewWidth:" + lyrViewWidth);
        }
        PopupWindow popup = bgPopup;
        if (popup != null && popup.isShowing()) {
            bgPopup.dismiss();
            bgPopup = null;
        }
    }

    /**
     * Back key from the activity: true when the page used it to close a guide or the play list.
     */
    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Only the back key is handled, through handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return false;
    }

    @Override
    public void playPosition(int position) {
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (list != null && position >= 0 && position < list.size()) {
            PlayController.getInstance().playMusicDefault(list.getMusic(position));
        }
    }

    /**
     * Safe to call before any timer exists.
     */
    public void cancelFreeModeTimer() {
        if (freeModeTimer != null) {
            freeModeTimer.cancel();
        }
    }

    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject jsonObject) {
        super.parseUriParams(savedInstanceState, jsonObject);
        // Play-by-ids runs only on a fresh start, not when the page is restored from saved state.
        // The ids and autoplay flag come from the JSON arguments.
        if (savedInstanceState != null) {
            return;
        }
        reportHelper = new IdsPlayHelper(new IdsPlayHelper.Callback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.postToast(errorMsg);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onEmpty() {
            }
        });
        String ids = jsonObject.optString("key_ids");
        boolean autoPlay = jsonObject.optBoolean("key_autoplay");
        reportHelper.play(ids, autoPlay);
    }

    /**
     * Showing slides the panel to offset 0 and makes it visible when the animation starts, then
     * scrolls to the playing track. Hiding slides it out by its own height (vertical) or width
     * (landscape) and makes it invisible when the animation ends. In landscape the switch button
     * is toggled the opposite way.
     */
    public void togglePlayList(boolean show) {
        if (playingListLayout == null) {
            return;
        }
        ViewPropertyAnimator animator = playingListLayout.animate();
        if (show) {
            if (isVertical) {
                animator.translationY(0.0F);
            } else {
                ViewUtils.setVisibility(View.GONE, playlistSwitcher);
                animator.translationX(0.0F);
            }
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.info(TAG, " showOrHidePlayList onAnimationStart ");
                    ViewUtils.setVisibility(View.VISIBLE, NowPlayingFragment.this.playingListLayout);
                    NowPlayingFragment.this.playingListLayout.post(NowPlayingFragment.this.scrollToMusicTask);
                }
            }).start();
        } else {
            if (isVertical) {
                animator.translationY(playingListLayout.getHeight());
            } else {
                ViewUtils.setVisibility(View.VISIBLE, playlistSwitcher);
                animator.translationX(playingListLayout.getWidth());
            }
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewUtils.setVisibility(View.INVISIBLE, NowPlayingFragment.this.playingListLayout);
                }
            }).start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (Float) animation.getAnimatedValue();
        if (rotatingCover == null) {
            updateCoverView(null);
        }
        if (rotatingCover != null) {
            rotatingCover.setRotation(val);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = MainActivity.getActiveInstance();
        switch (v.getId()) {
            case R.id.double_click_guide:
                ViewUtils.setVisibility(View.GONE, doubleClickGuide);
                break;
            case R.id.img_karaoke:
                onKaraokeOpenClick(v);
                break;
            case R.id.iv_cover:
            case R.id.iv_vinyl_cover:
                onCoverClick();
                break;
            case R.id.iv_download:
                onDownloadClick();
                break;
            case R.id.iv_like:
                onLikeClick();
                // Liking by button also offers the double-tap hint, since a double tap likes too.
                showDoubleClickGuide();
                break;
            case R.id.iv_mode:
                onModeClick();
                break;
            case R.id.iv_mv:
                onMvClick();
                break;
            case R.id.iv_next:
                onNextClick();
                // Track taps also offer the swipe hint, since a swipe on the cover does the same.
                updateSwipeGuideGuard();
                break;
            case R.id.iv_play_pause:
                onPlayPauseClick();
                break;
            case R.id.iv_pre:
                onPrevClick();
                updateSwipeGuideGuard();
                break;
            case R.id.iv_spectrum:
                if (activity != null) {
                    showSpectrumPopup(activity);
                }
                break;
            case R.id.iv_try_listening:
            case R.id.try_listening_pay:
                if (activity != null) {
                    TryChildInfo paySwitchTryChildInfo = PaySwitchManager.getInstance().getTryChildInfo();
                    // The really-quality trial goes to the VIP pay page; other trial types open
                    // the VIP page.
                    if (paySwitchTryChildInfo != null && "TYR_REALLY_QUALITY".equals(paySwitchTryChildInfo.getType())) {
                        DialogUtils.openPayPage(activity, DialogUtils.PAY_VIP, "tonequality_ZP_use", false);
                        return;
                    }
                    activity.openVipPage("vipcontent_vipsong_try", false);
                }
                break;
            case R.id.layout_karaoke_guide:
                onMvClickGuard();
                break;
            case R.id.ll_artist:
                initArtistHelper(v);
                break;
            case R.id.ll_effect:
                onEffectClick(v);
                break;
            case R.id.ll_karaoke_open:
                onKaraokeClick();
                break;
            case R.id.ll_quality:
                onQualityClick(v);
                break;
            case R.id.page_back:
                navigateBack(v);
                break;
            case R.id.playlist_close:
                // Closes the panel only when it is currently visible.
                if (playingListLayout.getVisibility() == View.VISIBLE) {
                    togglePlayList(false);
                }
                break;
            case R.id.playlist_swither:
                togglePlayList(true);
                break;
            case R.id.rl_now_playing_try:
                onTryClick();
                break;
            case R.id.swipe_gesture_guide:
                ViewUtils.setVisibility(View.GONE, swipeGestureGuide);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (limitFreePayBar != null) {
            limitFreePayBar.stopCountdown();
        }
        viewDestroyed = true;
        if (lottieZp != null) {
            lottieZp.cancelAnimation();
        }
        if (karaokeAnim != null) {
            karaokeAnim.stop("onDestroyView");
        }
        if (reportHelper != null) {
            reportHelper.release();
        }
        EventBus.getInstance().detach(EventType.MUSIC_LIST, playlistChangeListener);
        EventBus.getInstance().detach(WebEventType.LYRIC, lyricsDownloadListener);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, musicChangeListener);
        EventBus.getInstance().detach(EventType.PLAY_STATE, noOpListener);
        EventBus.getInstance().detach(WebEventType.SOUND_EFFECT, soundEffectListener);
        EventBus.getInstance().detach(WebEventType.HOLIDAY_SKIN, skinChangeListener);
        EventBus.getInstance().detach(WebEventType.KARAOKE_CONFIG, karaokeConfigListener);
        if (delayedTask != null) {
            EventBus.getInstance().remove(delayedTask);
        }
        if (tryLayout != null) {
            tryLayout.removeCallbacks(hideTryTask);
        }
        if (spectrumUtils != null) {
            spectrumUtils.release();
        }
        if (playingListLayout != null) {
            playingListLayout.removeCallbacks(scrollToMusicTask);
        }
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        PlayerStateManager.getInstance().removePlayerStateListener(stateChangeListener);
        if (lyricView != null) {
            lyricView.release();
        }
        // Update listeners are removed before end() so the final frame does not touch the old
        // views; the animator is set to null so startRotate rebuilds it.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.end();
            rotateAnimator = null;
        }
        if (bgBlurAction != null) {
            bgBlurAction.cancel();
        }
        if (blurAction != null) {
            blurAction.cancel();
        }
        cancelFreeModeTimer();
        // Dropping the picker here means a new view builds a fresh one instead of reusing views
        // from the old layout.
        bgPopup = null;
        WindowChangeManager.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        pauseCover();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        resumeCover();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadCover(PlayerStateManager.getInstance().getPlayerState().getImageUrl(), true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        if (DeviceUtils.isGrand()) {
            GrandLayoutAdapter.adapt(this, view);
        }
        // Built before the first updateKaraokeState/playKaraokeAnim at the end of this method,
        // which use it.
        karaokeAnim = new KaraokeAnimHelper(view, getContext(), this);
        parseArguments(savedInstanceState, getArguments());
        limitFreePayBar = new LimitFreePayBar(view);

        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        lyricIconsContainer = view.findViewById(R.id.lyric_icons);
        karaokeLayout = view.findViewById(R.id.ll_karaoke);
        karaokeOpenIcon = view.findViewById(R.id.img_karaoke_open);
        karaokeOpenText = view.findViewById(R.id.tv_karaoke_open);
        karaokeIcon = view.findViewById(R.id.img_karaoke);
        dotProgress = view.findViewById(R.id.dot_progress);
        karaokeGuideEmpty = view.findViewById(R.id.emptyView);
        // The icon row is inflated into its container here, before the later id lookups, so views
        // inside it can be found.
        if (lyricIconsContainer != null) {
            getLayoutInflater().inflate(R.layout.now_playing_icons, lyricIconsContainer, true);
        }
        karaokeGuideLayout = view.findViewById(R.id.layout_karaoke_guide);
        ViewUtils.setOnClickListener(this, karaokeGuideLayout);
        karaokeGuideIcon = view.findViewById(R.id.img_karaoke_guide);
        karaokeGuideText = view.findViewById(R.id.tv_karaoke_guide);
        karaokeClickText = view.findViewById(R.id.tv_karaoke_click_text);
        karaokeOpenLayout = view.findViewById(R.id.ll_karaoke_open);
        ViewUtils.setOnClickListener(this, karaokeOpenLayout);
        karaokeGuideBg = view.findViewById(R.id.try_karaoke_guid_bg);
        tryKaraokeBack = view.findViewById(R.id.text_try_karaoke_back);
        dbIcon = view.findViewById(R.id.img_db);
        qualityIcon = view.findViewById(R.id.img_quality_icon);
        backButton = view.findViewById(R.id.page_back);
        ViewUtils.setOnClickListener(this, backButton);
        blurBackground = view.findViewById(R.id.iv_blur_gb);
        holidayBg = view.findViewById(R.id.iv_holiday_sk_gb);
        maskView = view.findViewById(R.id.v_mask_gb);
        playListBg = view.findViewById(R.id.play_list_bg);
        lottieZp = view.findViewById(R.id.lav_zp);

        // Background gestures: a double tap likes the track, and a single tap inside the cover
        // area's screen bounds acts as a cover tap. onDown returns true so the detector keeps
        // receiving the rest of the gesture.
        GestureDetector b = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            private int[] location = new int[2];

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Logger.error(TAG, "onDoubleTap");
                NowPlayingFragment.this.onLikeClick();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View target = NowPlayingFragment.this.scrollView;
                if (target != null) {
                    target.getLocationOnScreen(location);
                    int width = target.getWidth();
                    int height = target.getHeight();
                    float x = e.getRawX();
                    float y = e.getRawY();
                    if (x > location[0] && x < location[0] + width && y > location[1] && y < location[1] + height) {
                        NowPlayingFragment.this.onCoverClick();
                        Logger.info(TAG, "onSingleTapConfirmed ad cover");
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        // Long press is off so a held finger does not interrupt tap detection.
        b.setIsLongpressEnabled(false);
        ViewUtils.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return b.onTouchEvent(ev);
            }
        }, blurBackground);

        vipIcon = view.findViewById(R.id.img_vip);
        vipLyricIcon = view.findViewById(R.id.mini_lyric_vip);

        spectrumBtn = view.findViewById(R.id.iv_spectrum);
        spectrumLayout = view.findViewById(R.id.layout_spectrum);

        coverView = view.findViewById(R.id.iv_cover);
        coverView.setOnClickListener(this);

        coverContainer = view.findViewById(R.id.fl_conver);
        vinylCoverLayout = view.findViewById(R.id.iv_vinyl_cover_layout);
        vinylCover = view.findViewById(R.id.iv_vinyl_cover);
        ViewUtils.setOnClickListener(this, vinylCover);

        coverLayout = view.findViewById(R.id.iv_cover_layout);
        scrollView = view.findViewById(R.id.scroll_view);
        // On vertical screens the cover views take a quarter of the screen width, e.g. 1080 px
        // gives 270. They are resized only when that is smaller than the x300 dimension.
        if (isVertical && coverLayout != null && scrollView != null) {
            coverSize = HeaderSourceZ.screenWidth / 4;
            if (coverSize < view.getResources().getDimensionPixelOffset(R.dimen.x300)) {
                ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
                layoutParams.width = coverSize;
                layoutParams.height = coverSize;
                ViewUtils.setLayoutParams(layoutParams, coverLayout);

                layoutParams = spectrumLayout.getLayoutParams();
                layoutParams.width = coverSize;
                layoutParams.height = coverSize;
                ViewUtils.setLayoutParams(layoutParams, spectrumLayout);

                layoutParams = coverView.getLayoutParams();
                layoutParams.width = coverSize;
                layoutParams.height = coverSize;
                ViewUtils.setLayoutParams(layoutParams, coverView);

                layoutParams = scrollView.getLayoutParams();
                layoutParams.width = coverSize;
                layoutParams.height = coverSize;
                ViewUtils.setLayoutParams(layoutParams, scrollView);
            }
        }

        songNameText = view.findViewById(R.id.tv_song_name);
        songNameText.setSelected(true);
        artistNameText = view.findViewById(R.id.tv_artist_name);
        artistMoreText = view.findViewById(R.id.tv_artist_more);
        artistLayout = view.findViewById(R.id.ll_artist);

        tryPayBtn = view.findViewById(R.id.text_try_pay_btn);
        tryPayName = view.findViewById(R.id.text_try_pay_name);
        if (artistLayout != null) {
            artistLayout.setOnClickListener(this);
        }
        qualityLayout = view.findViewById(R.id.ll_quality);
        lowerQualityText = view.findViewById(R.id.play_lower);
        lowerQualityText1 = view.findViewById(R.id.play_lower1);
        qualityLayout.setOnClickListener(this);
        qualityText = view.findViewById(R.id.tv_quality);
        effectLayout = view.findViewById(R.id.ll_effect);
        if (effectLayout != null) {
            effectLayout.setOnClickListener(this);
        }
        effectText = view.findViewById(R.id.tv_effect);
        lyricView = view.findViewById(R.id.lyric_view);
        playingListLayout = view.findViewById(R.id.playing_list);
        playlistSwitcher = view.findViewById(R.id.playlist_swither);
        playlistClose = view.findViewById(R.id.playlist_close);
        ViewUtils.setOnClickListener(this, playlistSwitcher, playlistClose);
        adLabel = view.findViewById(R.id.ad_label);

        tryLayout = view.findViewById(R.id.rl_now_playing_try);
        tryImage = view.findViewById(R.id.img_try);
        tryNameText = view.findViewById(R.id.text_try_name);
        tryBtnText = view.findViewById(R.id.text_try_btn);
        tryListeningPayLayout = view.findViewById(R.id.try_listening_pay);
        ViewUtils.setOnClickListener(this, tryLayout, tryListeningPayLayout);

        doubleClickGuide = view.findViewById(R.id.double_click_guide);
        swipeGestureGuide = view.findViewById(R.id.swipe_gesture_guide);
        ViewUtils.setOnClickListener(this, doubleClickGuide, swipeGestureGuide);

        countDownText = view.findViewById(R.id.iv_count_down);
        freeModeLayout = view.findViewById(R.id.layout_free_mode);
        freeModeClose = view.findViewById(R.id.rl_free_mode_close);
        ViewUtils.setImageResource(R.mipmap.icon_free_mode_deep, freeModeClose);
        freeModeOpenLayout = view.findViewById(R.id.rl_free_mode_open);
        lyricLayout = view.findViewById(R.id.ll_lyric);

        karaokeIcon.setOnClickListener(this);

        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark ? R.color.white_default : R.color.black_default), countDownText);

        // The play list and the transport controls are bound here, after spectrumBtn and the other
        // views above are found.
        initPlayList(view);
        bindViews(view);
        // Touches on the cover go through onCoverTouch for swipes and then to the detector; the
        // lyric view passes its touches straight to the detector.
        ViewUtils.setOnTouchListener((v, event) -> onCoverTouch(b, v, event), scrollView);
        ViewUtils.setOnTouchListener((v, event) -> onLyricTouch(b, v, event), lyricView);
        applyColors(isDark);
        updateKaraokeIcons(isDark);
        updateSpectrumVisibility();
        updateCoverView(music);
        updateSongName(music);
        updatePlayState();
        updateQualityIcon(music);
        updateBottomControls(music);
        updateControlsVisibility(music);
        updateEffectLabel();
        updateLyricView(music);
        // Applies the current loading state once, since the state listener reports only later
        // changes.
        onPlayerStateChanged(PlayerStateManager.getInstance().getPlayerState());
        updateTryListening(music, "onCreate");
        refreshProgress();
        // Shows the free-mode banner in the state stored at the moment the view is created.
        onFreeModeChanged(FreeModeConfig.freeModeType, FreeModeConfig.remainSeconds);
        // Each attach has a matching detach in onDestroyView.
        EventBus.getInstance().attach(EventType.MUSIC_LIST, playlistChangeListener);
        EventBus.getInstance().attach(WebEventType.LYRIC, lyricsDownloadListener);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, musicChangeListener);
        EventBus.getInstance().attach(EventType.PLAY_STATE, noOpListener);
        EventBus.getInstance().attach(WebEventType.SOUND_EFFECT, soundEffectListener);
        EventBus.getInstance().attach(WebEventType.HOLIDAY_SKIN, skinChangeListener);
        EventBus.getInstance().attach(WebEventType.KARAOKE_CONFIG, karaokeConfigListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        PlayerStateManager.getInstance().addPlayerStateListener(stateChangeListener);
        updateTryState();
        updateKaraokeGuide();
        refreshPayBar();
        // Hides the intro animation view whenever one of the quality intro animations ends.
        lottieZp.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NowPlayingFragment.this.lottieZp.setVisibility(View.GONE);
            }
        });
        Bundle args = getArguments();
        // When the arguments ask for it, the play list slides in after 100 ms, once the first
        // layout has run.
        if (args != null && args.getBoolean("key_open_playing_list")) {
            if (playlistSwitcher != null) {
                playlistSwitcher.postDelayed(() -> openPlayListDelayed(), 100L);
            }
        }
        setDefaultBackground();
        AccountManagerKt.appHost.applyDeepMode(this, isDark);
        TextViewUtil.setDescRes(backButton, R.string.back);
        TextViewUtil.setDescRes(spectrumBtn, R.string.dynamic_effect);
        TextViewUtil.setDescRes(playlistSwitcher, R.string.play_list);

        // Runs one window pass with the current root size so the lyric width is right before any
        // change arrives, then registers for later changes.
        WindowInfo windowInfo = new WindowInfo();
        windowInfo.setWidth(ScreenInfo.getRootWidth());
        windowInfo.setHeight(ScreenInfo.getRootHeight());
        onWindowChanged(windowInfo);
        WindowChangeManager.register(this);
        dotProgressUtil = new DotProgressUtil();
        dotProgressUtil.attach(dotProgress);
        dotProgressUtil.setDeepMode(ThemeManager.getInstance().isDeepMode());

        updateKaraokeState("init");
        playKaraokeAnim("init");
    }

    protected String getPageTitle() {
        if (pageTitle == null) {
            pageTitle = getString(R.string.lyric_page_name);
        }
        return pageTitle;
    }

    /**
     * Reloads mode, list controls and times from the player. For example, position 125000 ms on a
     * 240000 ms track shows 02:05 of 04:00. The position is clamped to the duration first.
     */
    protected void refreshProgress() {
        updateModeButton();
        PlayStats.markRefreshTime(SystemClock.elapsedRealtime());
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        // No list means nothing to show: the play-list switch is hidden and both bars are zeroed.
        if (list == null) {
            ViewUtils.setVisibility(View.GONE, playlistSwitcher);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            return;
        }
        if (!updateControlsVisibility(PlayerManager.getMusicControl().getCurrentMusic())) {
            if (list.getType() == ListType.LIST_RADIO) {
                ViewUtils.setVisibility(View.GONE, playlistSwitcher);
                ViewUtils.setVisibility(View.GONE, playingListLayout);
            } else {
                if (playingListLayout != null && playingListLayout.getVisibility() != View.VISIBLE) {
                    ViewUtils.setVisibility(View.VISIBLE, playlistSwitcher);
                }
            }
        }
        MusicPlayControl playControl = PlayerManager.getMusicControl();
        int duration = playControl.getDuration();
        int currentPosition = playControl.getCurrentPos();
        if (currentPosition > duration) {
            currentPosition = duration;
        }

        int curSecond = currentPosition / 1000 % 60;
        int curMinute = currentPosition / 60000;
        int totalSecond = duration / 1000 % 60;
        int totalMinute = duration / 60000;
        String curTime = NumberUtils.format("%02d:%02d", curMinute, curSecond);
        String totalTime = NumberUtils.format("%02d:%02d", totalMinute, totalSecond);
        durationText.setText(totalTime);
        // While dragging, the bar and current-time text are left to the seek listener; only the
        // duration and buffer are refreshed.
        if (!seeking) {
            progressText.setText(curTime);
            int timePro = KwRangeSeekBar.timeToProgress(currentPosition, duration);
            progressBar.setProgress(timePro);
        }
        // The buffered position goes to the secondary progress on the same thousandths scale.
        int secondProgress = KwRangeSeekBar.timeToProgress(playControl.getBufferPos(), duration);
        progressBar.setSecondaryProgress(secondProgress);
    }

    @Override
    public void onVipResult(boolean success) {
        if (success) {
            updateQualityIcon(PlayerManager.getMusicControl().getCurrentMusic());
        } else {
            ToastUtil.postToast("设置至臻2.0失败");
        }
    }

    private void refreshPayBar() {
        limitFreePayBar.updateView();
    }

    /**
     * Lyrics are shown only when MusicUtils allows them for the track.
     */
    private void updateLyricView(Music music) {
        ViewUtils.setVisibility(MusicUtils.canShowLyric(music) ? View.VISIBLE : View.GONE, lyricView);
    }

    private void onProgressUpdated(PlayerState state) {
        refreshProgress();
    }

    private void onStateUpdated(PlayerState state) {
        onPlayerStateChanged(state);
    }

    private static boolean onLyricTouch(GestureDetector detector, View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void openPlayListDelayed() {
        togglePlayList(true);
    }

    /**
     * Extracts the background colours from coverBitmap as it is when the job runs, for the current
     * isDark.
     */
    private VisionBean loadVisionBg() throws Exception {
        return VisionUtil.extract(isDark, coverBitmap);
    }

    /**
     * Static bridge that lets the state dispatcher reach this fragment's private state handler.
     */
    public static void dispatchState(NowPlayingFragment fragment, PlayerState state) {
        fragment.onStateUpdated(state);
    }

    /**
     * Posted so it runs after the list change settles. It acts only when the player has neither a
     * current track nor a list: playback stops and the page resets to empty texts, a placeholder
     * cover and a paused cover.
     */
    private void onPlayerReleased() {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (PlayerManager.getMusicControl().getCurrentMusic() == null && PlayerManager.getMusicControl().getMusicList() == null) {
                    PlayerManager.getMusicControl().stop();
                    if (NowPlayingFragment.this.rotatingCover != null) {
                        ViewUtils.setImageDrawable(NowPlayingFragment.this.getResources().getDrawable(R.drawable.music_loacl_bg),
                                NowPlayingFragment.this.rotatingCover);
                    }
                    NowPlayingFragment.this.pauseRotate();
                    NowPlayingFragment.this.updateSongName(null);
                    NowPlayingFragment.this.updatePlayState();
                    NowPlayingFragment.this.qualityText.setText("未知");
                    NowPlayingFragment.this.updateBottomControls(null);
                    NowPlayingFragment.this.updateMvButton(null);
                    NowPlayingFragment.this.refreshProgress();
                    CircleImageUtils.setRefreshing(false);
                    if (NowPlayingFragment.this.spectrumUtils != null && MusicUtils.isSpectrumEnabled()) {
                        NowPlayingFragment.this.spectrumUtils.resetColor();
                        NowPlayingFragment.this.refreshSpectrumColor();
                        NowPlayingFragment.this.spectrumUtils.pause();
                    }
                }
            }
        });
    }

    /**
     * Navigates up through the navigation controller that owns the given view.
     */
    private void navigateBack(View view) {
        Navigation.findNavController(view).navigateUp();
    }

    private BgPopup getSpectrumPopup() {
        return bgPopup;
    }

    /**
     * The play list counts as showable when its panel is currently visible.
     */
    public boolean canShowPlayList() {
        return isPlayListVisible();
    }

    @Override
    public void attachChapterActions() {
        ChapterActionsHelper.attach(this);
    }

    /**
     * Fixed tag that identifies this page.
     */
    public String getPageTag() {
        return "MusicPlaying";
    }
}
