/*
 * Binds one player view tree to the shared playback state: the big card and mini bar, the cover,
 * titles, seek bar, transport buttons, favorite, a playlist overlay, and banners for limit-free,
 * try-listen and karaoke guides. The constructor looks up the views that this layout happens to
 * contain, leaves the rest null, and paints the current theme. onResumeController registers
 * listeners with PlayerStateManager, EventBus and ObserverManager and pulls the current state;
 * onPauseController and release undo that. Player callbacks flow into updatePlayerState,
 * updateProgress, updateCover and updateTryListening, and taps flow from onClick into the
 * app-level playback controller. The seeking and tracking flags are shared by the seek bar
 * callbacks and progress updates, while playlistShown and resumed gate the playlist index events
 * and chapter-action registration.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appevents.ThemeObserver;
import event.WebEventType;

import subscribe.SubscribeApi;
import subscribe.SubscribeManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import app.config.ConfigMode;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.HeaderSourceZ;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.TimeUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.karaoke.KaraokeConfig;
import cn.zenrevik.mod.karaoke.KaraokeGuide;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.limitfreeplay.LimitFreeInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.ui.view.MarqueeTextView;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import controlpanel.DefaultControlPanel;
import controlpanel.PanelManager;
import controlpanel.PlayControlPanel;

import cn.zenrevik.base.util.DensityUtils;

import event.EventBus;
import event.EventType;

import app.host.AccountManagerKt;
import app.host.AppHost;

import image.ImageLoader;
import image.RoundedCornerTransform;

import java.util.List;
import java.util.Objects;

import karaokeentry.KaraokeEntryHelper;

import karaokeinfo.KaraokeTimeInfo;

import limitfree.ParamCallback;

import app.limitlog.LimitFreeLogUtils;

import logging.Logger;

import registry.ObserverEvents;
import registry.ObserverManager;

import adapter.ActionObserver;
import adapter.MusicChangeListener;

import observers.HolidaySkinObserver;
import observers.KaraokeConfigObserver;
import observer.PlayControlObserver;
import observers.PlayIndexObserver;

import chapter.ChapterActionsHelper;

import player.PlayerManager;
import playcore.SkinConfigManager;

import app.ui.adapter.PlayingListAdapter;

import chapter.ChapterActionsListener;

import playmode.PlayModeManager;

import app.playback.CircleImageUtils;
import app.playback.MusicUtils;
import app.playback.QualityUtils;
import app.playback.ToastUtil;
import app.playback.TouchForwarder;

import app.launch.BaseRecyclerAdapter;

import stats.SpUtil;

import skin.DrawableTinter;
import theme.ThemeManager;

import app.playcontrol.PlayerState2;

import tingshu.PlayControlListener;

import user.UserManager;

import viptry.VipTrySettings;

/**
 * One instance serves as the click listener for every bound view, the seek bar's change listener,
 * and the ChapterActionsListener that updateEventRegistration hands to ChapterActionsHelper while
 * the playlist overlay is open.
 */
public class PlayController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChapterActionsListener {
    /**
     * Static loader built once in the static block from the application instance, so every
     * controller shares it for covers, holiday skins and play button icons.
     */
    private static final ImageLoader imageLoader;
    private Context context;
    private View playControlRoot;
    private CircleImageView songCover;
    private CircleProgressView songCoverSmall;
    private ImageView holidayFgImage;
    private ImageView holidayBgImage;
    private RelativeLayout tryGuideBigLayout;

    private ImageView favoriteIcon;
    private ImageView dbIcon;
    private ImageView vipIcon;
    private ImageView vipSmallIcon;
    private MarqueeTextView songNameBig;
    private TextView songNameSmall;
    private TextView artistBig;
    private TextView artistSmall;

    private SeekBar progressBar;
    private TextView progressText;
    private TextView durationText;
    private View smallPlayLayout;
    private View progressLayout;

    private TextView limitBigText;
    private TextView limitSmallText;

    private ImageView playPauseIcon;
    private TextView playPauseSmallText;
    private TextView preText;
    private TextView nextBigText;
    private TextView nextSmallText;

    private View karaokeGuideBigView;
    private TextView karaokeGuideBigText;

    private TextView karaokeClickBigText;

    private View karaokeSmallView;
    private TextView karaokeGuideSmallText;
    private TextView karaokeGuideSmallSubText;
    private ImageView karaokeGuideIcon;

    private ImageView karaokeGuideBg;
    private TextView tryPayBackText;
    private LinearLayout tryPayLayout;

    private TextView tryOpenText;
    private TextView tryOpenBigText;
    private View limitBigLayout;
    private View limitSmallLayout;
    private View limitSmallBackground;
    private View limitBigBackground;
    /**
     * Panel wrapping the cross_client_tip view. registerObservers hands it to PanelManager on
     * every registration, and applyTheme switches its deep mode.
     */
    private PlayControlPanel crossClientTip = null;

    /**
     * Last loading visibility applied to the big load view. setLoadingState compares against it so
     * that it only touches the view and animation when the value flips.
     */
    private boolean bigLoadingVisible;
    private boolean smallLoadingVisible;
    /**
     * Taken from the LoadView's drawable only when that drawable is Animatable. When it is null,
     * loading still shows the view but nothing animates, and the big buffer icon is not swapped
     * in.
     */
    private Animatable bigLoadAnimation;
    private Animatable smallLoadAnimation;
    private LoadView bigLoadView;
    private LoadView smallLoadView;
    private ImageView limitVipBigIcon;
    private View playlistLayout;
    private TextView playlistTitle;
    private TextView playlistBackText;
    private RecyclerView playlistRecycler;
    private PlayingListAdapter playListAdapter;
    private ImageView playlistButton;
    /**
     * Child name appended under sourceType when a cover or mini-bar tap logs the OPEN_PAGE
     * statistics event.
     */
    private String cardPageName;
    /**
     * Root background used in deep mode by updateCoverBackground. The light theme always uses
     * background_tab instead.
     */
    private int defaultBackgroundRes = R.drawable.background_playcontroller_deep;
    /**
     * Root of the statistics path built in onClick. It stays null until setSourceType is called.
     */
    private SourceType sourceType;

    /**
     * Built lazily on the first holiday background load, because its size and corner radius come
     * from resources through context, and it is then reused for both holiday images.
     */
    private KwRequestOptions roundCoverOptions;
    private static final KwRequestOptions coverOptionsBig;
    private static final KwRequestOptions coverOptionsBigDeep;
    private static final KwRequestOptions coverOptionsSmall;
    private static final KwRequestOptions coverOptionsSmallDeep;

    private static final KwRequestOptions playButtonOptions;
    /**
     * True from the moment a finger touches the seek bar until the player reports onSeek, or until
     * a FAILED or INIT status or a content type change arrives while no finger is down. While it
     * is true, updateProgress leaves the bar position and progress text alone, so the dragged
     * value is not overwritten.
     */
    private boolean seeking;

    /**
     * Constructor flag ORed with the night flag in applyTheme, so a controller created with
     * darkSkin true uses deep resources even in day mode.
     */
    private boolean forceDarkSkin;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. State callbacks check it so
     * that they do not clear seeking while the user is still dragging.
     */
    private boolean tracking = false;
    private boolean musicChanged = false;
    /**
     * Makes registerObservers and unregisterObservers idempotent, so repeated resume or pause
     * calls never attach or detach a listener twice.
     */
    private boolean registered = false;
    /**
     * Last music seen by updatePlayerState, compared with equals against the current music on
     * every state update.
     */
    private Music currentMusic = null;
    /**
     * Set by setShowPlayController. Only showBig reaches KaraokeEntryHelper through
     * refreshLimitVisibility.
     */
    private boolean showBig = false;
    private boolean showMin = false;
    /**
     * Forwards every progress tick from PlayerStateManager straight into updateProgress.
     */
    private final PlayerStateManager.PlayerProgressListener progressListener = state -> updateProgress(state);

    /**
     * True while the playlist overlay is visible. Together with resumed it decides whether
     * playlist index events are acted on and whether this controller is registered with
     * ChapterActionsHelper.
     */
    private boolean playlistShown = false;
    private boolean resumed = false;
    /**
     * Handles PLAY_INDEX events only while the overlay is shown and the controller is resumed. It
     * dispatches on the adapter's own play type, 1 for the music list and 4 for chapters, rather
     * than on the player's type, so the index always refers to the rows currently displayed.
     */
    private final PlayIndexObserver playlistClickListener = new PlayIndexObserver() {
        @Override
        public void onPlayIndex(int index) {
            if (playlistShown && resumed) {
                PlayingListAdapter adapter = playListAdapter;
                if (adapter != null && adapter.getItemCount() != 0) {
                    int playType = adapter.getPlayType();
                    if (playType == 1) {
                        playListMusic(adapter, index);
                    } else if (playType == 4) {
                        playTingshuChapter(index);
                    }
                }
            }
        }
    };

    /**
     * Reacts to play-control events. A list change clears the adapter only when the source for the
     * current content type is empty, and then refreshPlaylist re-evaluates the button and redraws.
     * Real play, karaoke switch and play failure each re-run the banner decision in
     * updateTryListening.
     */
    private final PlayControlObserver playControlObserver = new MusicChangeListener() {
        @Override
        public void onListChanged() {
            if (playListAdapter != null) {
                int playType = PlayerStateManager.getInstance().getPlayerState().getPlayContentType();
                if (playType == 1) {
                    MusicList list = PlayerManager.getMusicControl().getMusicList();
                    if (list == null || list.isEmpty()) {
                        playListAdapter.clear();
                    }
                } else if (playType == 4) {
                    List<ChapterBean> list = PlayerState2.getInstance().getChapters();
                    if (list == null || list.isEmpty()) {
                        playListAdapter.clear();
                    }
                }
            }
            refreshPlaylist(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onRealPlay(Music music) {
            updateTryListening("IPlayControlObserver_RealPlay");
        }

        @Override
        public void onKaraokeSwitched(boolean open, String source) {
            updateTryListening("IPlayControlObserver_OpenOrCloseKaraoke");
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            updateTryListening("IPlayControlObserver_PlayFailed");
        }
    };

    /**
     * Chapter-playback listener. Once a chapter is ready it asks for more chapters and refreshes
     * the banners, and each successful page request reloads the overlay from PlayerState2's full
     * chapter list.
     */
    private final PlayControlListener tsPlayControlObserver = new PlayControlListener() {

        @Override
        public void onReadyPlay() {
            loadMoreTingshu();
            updateTryListening("TSIPlayControlObserver_ReadyPlay");
        }

        @Override
        public void onRequestMore(boolean result, List<ChapterBean> list, int errorCode) {
            // The page is ignored unless the error code is 200 and the list is non-empty, and also
            // when the adapter is not currently showing chapters (type 4), so a music playlist is
            // never replaced by chapters.
            if (errorCode != 200 || list == null || list.isEmpty() || !isTingshuMode()) {
                return;
            }
            // 取当前播放书籍的章节列表更新
            List<ChapterBean> beanList = PlayerState2.getInstance().getChapters();
            // The received page is only used to check that the book is the same. The adapter is
            // then loaded from PlayerState2's accumulated list, so it shows every chapter loaded
            // so far and not just the new page.
            if (beanList == null || playListAdapter == null || !isSameBook(beanList, list)) {
                Logger.debug("PlayController", "IPlayControlObserver_Request_More ignore update, different book!");
                return;
            }
            playListAdapter.setData(4, beanList);
        }
    };
    /**
     * Kept in a field so that refreshPlaylistData can cancel a pending scroll with removeCallbacks
     * on the same Runnable before posting a new one.
     */
    private final Runnable scrollToPlayingMusicTask = new Runnable() {
        @Override
        public void run() {
            scrollToPlayingMusic();
        }
    };
    private final Runnable scrollToPlayingChapterTask = new Runnable() {
        @Override
        public void run() {
            scrollToTingshuPlaying();
        }
    };

    /**
     * Any MUSIC_LIST event reloads the overlay from the player's current list. The list ID and
     * data passed in are ignored.
     */
    private ActionObserver musicListObserver = new ActionObserver() {
        @Override
        public void onListChanged(String listID, List<Music> listData, List<Music> updatedDatas) {
            refreshPlaylistData();
        }
    };

    /**
     * A theme change repaints every themed view through applyTheme. A theme reset does nothing
     * here.
     */
    private ThemeObserver skinChangeObserver = new ThemeObserver() {
        @Override
        public void onThemeReset() {
        }

        @Override
        public void onThemeChanged(boolean isNightMode) {
            applyTheme(isNightMode);
        }
    };
    /**
     * Sentinel meaning that no car page was saved when the overlay opened. While previousCarPage
     * holds it, closing the overlay leaves KwCarPlay's current page unchanged.
     */
    private final int unsetCarPage = -10000;
    private int previousCarPage = -10000;

    /**
     * A holiday skin change may alter the skin's progress color, icon URLs and background images,
     * so this rebuilds the seek bar layers, re-derives the play button icon through
     * updateBufferState, and reloads the cover background. The work is posted as an EventBus task
     * instead of running inline in the callback.
     */
    private HolidaySkinObserver skinRefreshObserver = new HolidaySkinObserver() {

        @Override
        public void onHolidaySkinChanged() {
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {

                    boolean isDeep = ThemeManager.getInstance().isDeepMode();
                    if (progressBar != null) {
                        progressBar.setProgressDrawable(buildProgressDrawable(isDeep));
                        progressBar.setThumb(buildThumbDrawable(isDeep));
                    }
                    updateBufferState();
                    updateCoverBackground(isDeep);
                }
            });
        }
    };
    /**
     * A change in karaoke configuration can switch which banner applies, so the whole banner
     * decision is re-run. The switch string is appended to the log source.
     */
    private KaraokeConfigObserver karaokeConfigListener = new KaraokeConfigObserver() {
        @Override
        public void onKaraokeConfigChanged(String switchstr) {
            updateTryListening("onKaraokeConfigChange" + switchstr);
        }
    };
    /**
     * Main player-state listener: rotation on cover changes, the full refresh on status changes,
     * and the playlist button on content type changes.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onSeek(int position) {
            // The seek has been carried out, so updateProgress follows playback again.
            seeking = false;
        }


        @Override
        public void onCoverChanged() {
            Logger.verbose("PlayController", "[onPlayStateCoverChange]");
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            // Without this, a seek that ends in failure or a reset and never reports onSeek would
            // leave seeking set, and the bar would stop following playback. The tracking check
            // keeps the flag while the finger is still down.
            if (playerState.getStatus() == PlayerState.Status.FAILED || playerState.getStatus() == PlayerState.Status.INIT) {
                if (!tracking) {
                    seeking = false;
                }
            }
            updatePlayerState(playerState);
        }

        @Override
        public void onContentTypeChanged() {
            // Switching content type abandons any pending seek unless a drag is in progress,
            // because the bar's max and the meaning of its position are about to change.
            if (!tracking) {
                seeking = false;
            }
            updatePlaylistButton(PlayerStateManager.getInstance().getPlayerState());
        }
    };

    static {
        // Big cover options are forced to a 500 by 500 pixel ARGB_8888 bitmap, encoded as PNG, and
        // circle-cropped. The deep variant differs only in its placeholder and error drawable,
        // which updateCover picks by the current deep mode.
        int bigCoverSideLen = 500;
        // 专辑封面
        coverOptionsBig = ImageLoader.defaultOptions()
                .override(bigCoverSideLen, bigCoverSideLen)
                .encodeFormat(KwRequestOptions.CompressFormat.PNG)
                .format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.music_default_big)
                .error(R.drawable.music_default_big)
                .circleCrop();

        // 专辑封面
        coverOptionsBigDeep = ImageLoader.defaultOptions()
                .override(bigCoverSideLen, bigCoverSideLen)
                .encodeFormat(KwRequestOptions.CompressFormat.PNG)
                .format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.music_default_big_deep)
                .error(R.drawable.music_default_big_deep)
                .circleCrop();

        // Small cover options carry no size override or format, only the themed placeholder and
        // error images and a circle crop.
        coverOptionsSmall = ImageLoader.defaultOptions()
                .placeholder(R.drawable.music_default_small)
                .error(R.drawable.music_default_small)
                .circleCrop();
        coverOptionsSmallDeep = ImageLoader.defaultOptions()
                .placeholder(R.drawable.music_default_small_deep)
                .error(R.drawable.music_default_small_deep)
                .circleCrop();
        // Only the default placeholder and center crop are set here. updatePlayPauseIcon passes a
        // different placeholder to this same options object on each load.
        playButtonOptions = ImageLoader.defaultOptions()
                .placeholder(R.drawable.btn_play)
                .centerCrop();
        imageLoader = ImageLoader.with(KwApp.getInstance());
    }


    /**
     * Equivalent to the two-argument constructor with darkSkin false, which also uses the deep
     * play-controller background.
     */
    public PlayController(View rootView) {
        this(rootView, false);
    }

    public PlayController(View rootView, boolean darkSkin) {
        this(rootView, darkSkin, R.drawable.background_playcontroller_deep);
    }

    /**
     * Views missing from the given layout are left null, and the update methods null-check them,
     * so one controller class can drive both full and reduced layouts.
     */
    public PlayController(View rootView, boolean darkSkin, int backgroundResId) {
        // In basic mode nothing is bound: every field keeps its default and context stays null.
        if (ConfigMode.INSTANCE.isBasicMode()) {
            return;
        }
        defaultBackgroundRes = backgroundResId;
        forceDarkSkin = darkSkin;
        this.context = KwApp.getInstance();
        // playControlRoot receives the themed background from updateCoverBackground and is also
        // registered for clicks, although onClick has no case for its id.
        playControlRoot = rootView.findViewById(R.id.fl_play_control);
        holidayBgImage = rootView.findViewById(R.id.iv_holiday_skin_bg);
        holidayFgImage = rootView.findViewById(R.id.iv_holiday_skin_fg);

        tryGuideBigLayout = (RelativeLayout) rootView.findViewById(R.id.try_guid_layout_big);

        songCover = (CircleImageView) rootView.findViewById(R.id.iv_song_cover);
        songCoverSmall = (CircleProgressView) rootView.findViewById(R.id.iv_song_cover_small);
        // The cover is shrunk to screenWidth / 2.7 only when that is smaller than the dimension
        // limit. For example, a 1920 pixel screen gives 711 pixels, so a limit of 800 makes the
        // cover 711 by 711, while a limit of 700 keeps the layout size.
        if (songCover != null && HeaderSourceZ.screenWidth / 2.7f < rootView.getResources().getDimensionPixelOffset(R.dimen.layout_big_play_cover_size_limit_in_code)) {
            ViewGroup.LayoutParams params = songCover.getLayoutParams();
            params.width = (int) (HeaderSourceZ.screenWidth / 2.7f);
            params.height = (int) (HeaderSourceZ.screenWidth / 2.7f);
            ViewUtils.setLayoutParams(params, songCover);
        }

        karaokeGuideBigView = rootView.findViewById(R.id.layout_karaoke_guide_big);
        karaokeSmallView = rootView.findViewById(R.id.layout_karaoke_small);
        karaokeGuideIcon = rootView.findViewById(R.id.img_karaoke_guide_icon);
        karaokeGuideBg = rootView.findViewById(R.id.karaoke_guide_bg);
        karaokeGuideSmallText = rootView.findViewById(R.id.text_karaoke_guide_small);
        karaokeGuideSmallSubText = rootView.findViewById(R.id.tv_karaoke_guide_small);
        // Both karaoke guide views route to onClick, which maps them to clickKaraoke with the big
        // or small fee type from KaraokeEntryHelper.
        ViewUtils.setOnClickListener(this, karaokeGuideBigView, karaokeSmallView);

        karaokeGuideBigText = rootView.findViewById(R.id.tv_karaoke_guide_big);
        karaokeClickBigText = rootView.findViewById(R.id.tv_karaoke_click_text_big);
        tryPayBackText = rootView.findViewById(R.id.text_try_pay_back);
        tryPayLayout = (LinearLayout) rootView.findViewById(R.id.ll_try_pay);
        tryOpenText = rootView.findViewById(R.id.tv_try_open);
        tryOpenBigText = rootView.findViewById(R.id.tv_try_open_big);

        limitBigLayout = rootView.findViewById(R.id.layout_limit_playcontrol_big);
        limitSmallLayout = rootView.findViewById(R.id.layout_limit_control_small);

        // The limit banners are clickable. onClick sends them to the limit-free web page or to the
        // VIP try page, depending on the current music.
        if (limitSmallLayout != null) {
            limitSmallLayout.setOnClickListener(this);
        }
        if (limitBigLayout != null) {
            limitBigLayout.setOnClickListener(this);
        }


        View crossClientTipView = rootView.findViewById(R.id.cross_client_tip);
        // The panel starts in the deep mode current at construction time, and applyTheme updates
        // it later.
        crossClientTip = new DefaultControlPanel(context,
                crossClientTipView, ThemeManager.getInstance().isDeepMode(), false);
        limitBigText = rootView.findViewById(R.id.text_limit_playcontrol_guide_big);
        limitSmallText = rootView.findViewById(R.id.text_limit_playcontrol_guide_small);

        limitBigBackground = rootView.findViewById(R.id.rl_playcontrol_limit_big);
        limitSmallBackground = rootView.findViewById(R.id.rl_playcontrol_limit_small);
        limitVipBigIcon = rootView.findViewById(R.id.itv_limit_playcontrol_vip_big);

        playPauseIcon = rootView.findViewById(R.id.iv_play_pause);
        vipIcon = rootView.findViewById(R.id.img_vip);
        vipSmallIcon = rootView.findViewById(R.id.img_vip_small);
        playPauseSmallText = rootView.findViewById(R.id.tv_play_pause_small);

        // 加载loading
        bigLoadView = (LoadView) rootView.findViewById(R.id.lv_loading);
        // Only an Animatable drawable can be started and stopped by setLoadingState. It is also
        // tinted while buffering, and styled by the host when it is a Drawable.
        if (bigLoadView != null && bigLoadView.getDrawable() != null && bigLoadView.getDrawable() instanceof Animatable) {
            bigLoadAnimation = (Animatable) bigLoadView.getDrawable();
        }

        smallLoadView = (LoadView) rootView.findViewById(R.id.lv_loading_small);
        if (smallLoadView != null && smallLoadView.getDrawable() != null && smallLoadView.getDrawable() instanceof Animatable) {
            smallLoadAnimation = (Animatable) smallLoadView.getDrawable();
        }
        nextBigText = rootView.findViewById(R.id.tv_next);
        nextSmallText = rootView.findViewById(R.id.tv_next_small);
        preText = rootView.findViewById(R.id.tv_pre);

        favoriteIcon = rootView.findViewById(R.id.iv_do_favorite);

        songNameBig = (MarqueeTextView) rootView.findViewById(R.id.tv_song_name);
        // The big title asks for focus at construction. updatePlayerState later enables its
        // marquee only while playing.
        if (songNameBig != null) {
            Log.e("kuwolog", "tvSongName.requestFocus");
            songNameBig.requestFocus();
        }
        songNameSmall = (TextView) rootView.findViewById(R.id.tv_song_name_small);
        artistBig = (TextView) rootView.findViewById(R.id.tv_artist);
        artistSmall = (TextView) rootView.findViewById(R.id.tv_artist_small);
        progressBar = (SeekBar) rootView.findViewById(R.id.seekbar_play_progress);
        dbIcon = (ImageView) rootView.findViewById(R.id.img_db);

        boolean isDeep = ThemeManager.getInstance().isDeepMode();

        if (progressBar != null) {
            progressBar.setProgressDrawable(isDeep ? ThemeManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style) : ThemeManager.getInstance().getDrawable(R.drawable.player_seekbar_style));
            // The second call replaces the first drawable with the skin-aware layers from
            // buildProgressDrawable, which fall back to the same themed XML when the skin has no
            // progress color.
            progressBar.setProgressDrawable(buildProgressDrawable(isDeep));
            progressBar.setThumb(buildThumbDrawable(isDeep));
            // This controller receives drag events. onStartTrackingTouch sets seeking, which
            // freezes progress updates until the seek is resolved.
            progressBar.setOnSeekBarChangeListener(this);
        }

        progressLayout = rootView.findViewById(R.id.rl_progress);
        progressText = rootView.findViewById(R.id.tv_progress);
        durationText = rootView.findViewById(R.id.tv_duration);

        AppHost features = AccountManagerKt.appHost;
        // The host player config can hide both time labels. updateProgress still writes their
        // text, but the views stay GONE.
        if (!features.getPlayerConfig().isShowProgressTime()) {
            ViewUtils.setVisibility(View.GONE, progressText, durationText);
        }

        smallPlayLayout = rootView.findViewById(R.id.ll_play_small);

        playlistButton = rootView.findViewById(R.id.iv_player_play_list);
        if (playlistButton != null) {
            playlistButton.setOnClickListener(this);
        }
        playlistLayout = rootView.findViewById(R.id.layout_big_player_list);
        playlistTitle = rootView.findViewById(R.id.big_player_list_title);
        playlistBackText = rootView.findViewById(R.id.tv_big_playlist_back);
        if (playlistBackText != null) {
            playlistBackText.setOnClickListener(this);
        }
        playlistRecycler = (RecyclerView) rootView.findViewById(R.id.rv_big_player_playlist);
        // Must run after playlistRecycler is looked up, because it creates playListAdapter. If the
        // recycler is missing, the adapter stays null and every playlist path is skipped.
        initPlaylistView(rootView);

        // Initial placeholder state: the play icon, because 2 falls into the default branch, with
        // the small text set to home_pause. onResumeController overwrites both from the real
        // player state.
        updatePlayPauseIcon(2);
        ViewUtils.setText(R.string.home_pause, playPauseSmallText);

        // Uses the deep mode as read above, so forceDarkSkin, which is already set, is combined
        // with it inside applyTheme.
        applyTheme(isDeep);

        // Every listed view dispatches by id in onClick. The seek bar and the root have no case
        // there, so their clicks fall to the default branch and do nothing.
        ViewUtils.setOnClickListener(this, songCover, songCoverSmall, playPauseIcon, playPauseSmallText, nextBigText,
                nextSmallText, preText, favoriteIcon, songNameSmall, artistSmall, smallPlayLayout, progressBar, playControlRoot);
        // context is only set a few lines above, so this string lookup must stay after that
        // assignment.
        cardPageName = context.getString(R.string.play_controller_card_page_name);

        TouchForwarder.forwardTouch(progressBar);
        if (playPauseSmallText != null && smallLoadAnimation instanceof Drawable) {
            // The host styles the small play/pause text together with the small loading drawable,
            // again only when that animation is a Drawable.
            features.applyLoadingStyle(isDeep, playPauseSmallText, (Drawable) smallLoadAnimation);
        }
        // Accessibility descriptions for the cover, the next and previous buttons, and the
        // playlist button. The favorite and play/pause descriptions change with state and are set
        // in updateFavorite and updatePlayPauseIcon.
        TextViewUtil.setDescRes(songCover, R.string.open_playing_page);
        TextViewUtil.setDescRes(nextBigText, R.string.next_song);
        TextViewUtil.setDescRes(preText, R.string.previous_song);
        TextViewUtil.setDescRes(playlistButton, R.string.play_list);
    }

    private void attachCrossClientTip() {
        // Called on every registration, so whichever controller resumed last owns the shared
        // PanelManager slot. unregisterObservers has no matching removal.
        PanelManager.INSTANCE.setPanel(crossClientTip);
    }

    /**
     * Empty hook that initPlaylistView calls right after the adapter is set on the recycler. A
     * subclass can override it to decorate the list.
     */
    protected void onPlaylistAttached(RecyclerView recyclerView) {
    }

    /**
     * Opens the limit-free link for the current song's rid in a web page, but only when a
     * MainActivity is active and ParamCallback has info for that rid. It then reports the click
     * with the banner text that matches the source: the big text for the play card, the small text
     * for the mini bar.
     */
    private void handleLimitClick(String source) {
        MainActivity mainActivit = MainActivity.getActiveInstance();
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (mainActivit != null) {
            LimitFreeInfo info = ParamCallback.getLimitFreeInfo(String.valueOf(music.rid));
            if (info != null) {
                DialogUtils.openWebPage(mainActivit, info.getLink(), source, false);
            }
        }
        if ("xianmian_playcontrol".equals(source)) {
            if (limitBigText != null) {
                LimitFreeLogUtils.INSTANCE.reportPlayCardClick(limitBigText.getText().toString());
            }
        } else if ("xianmian_minibar".equals(source)) {
            if (limitSmallText != null) {
                LimitFreeLogUtils.INSTANCE.reportMinibarClick(limitSmallText.getText().toString());
            }
        }

    }


    /**
     * Opens the VIP page from the active MainActivity with the vipcontent_vipsong_try source. It
     * does nothing when no activity is active.
     */
    private void openVipTry() {
        MainActivity mainActivit = MainActivity.getActiveInstance();
        if (mainActivit != null) {
            mainActivit.openVipPage("vipcontent_vipsong_try", false);
        }
    }

    /**
     * The favorite button means different things by content type. Type 1 toggles the song
     * favorite, type 4 toggles the book subscription, and type 5 updates the FM favorite after a
     * login check. Other types ignore the tap.
     */
    private void handleStateAction(int playType) {
        if (playType == 1) {
            handleUnplayedMusic();
        } else if (playType == 4) {
            toggleBookCollect();
        } else if (playType == 5) {
            if (!UserManager.isLogin()) {
                MainActivity mainActivit = MainActivity.getActiveInstance();
                if (mainActivit != null) {
                    DialogHelper.showLoginDialog(mainActivit);
                }
            } else {
                PlayerStateManager.getInstance().updateFmFavorite();
            }
        }
    }

    /**
     * Shows the unplay_music_tips toast when nothing is current. Otherwise it toggles the favorite
     * through MusicUtils, passing 15 as the second argument.
     */
    private void handleUnplayedMusic() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.postToast(context.getString(R.string.unplay_music_tips));
            return;
        }
        MusicUtils.toggleFavorite(music, 15);
    }


    /**
     * Not logged in: a login dialog is shown if a MainActivity is active. Logged in: the current
     * book's subscription is toggled and the result is toasted; success and cancel get different
     * messages and failure its own. Nothing happens when no book is current.
     */
    private void toggleBookCollect() {
        if (!UserManager.isLogin()) {
            MainActivity mainActivit = MainActivity.getActiveInstance();
            if (mainActivit != null) {
                DialogHelper.showLoginDialog(mainActivit);
            }
        } else {
            BookBean book = PlayerState2.getInstance().getCurrentBook();
            if (book != null) {
                SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onResult(boolean collected) {
                        if (collected) {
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
    }

    /**
     * Decided by what the adapter currently shows, not by the player. With no adapter the answer
     * is false.
     */
    private boolean isTingshuMode() {
        if (playListAdapter == null) {
            return false;
        }
        return playListAdapter.getPlayType() == 4;
    }

    /**
     * True only for a current song that ParamCallback marks limit-free and that is not yet
     * authorized. Without a current song the answer is false.
     */
    private static boolean isLimitFreeMusic() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            return false;
        }
        return ParamCallback.isLimitFree(music) && !music.isAuthorized();
    }

    /**
     * Compares the book id of the first chapter in each list with ==. An empty or null list throws
     * inside the try, which is caught, so the result is then false.
     */
    private boolean isSameBook(List<ChapterBean> oldbeans, List<ChapterBean> newBeans) {
        boolean same = false;
        try {
            same = oldbeans.get(0).mBookId == newBeans.get(0).mBookId;
        } catch (Exception ignore) {
        }
        return same;
    }


    /**
     * When the main activity is still showing, the overlay is closed and the saved car page is
     * discarded instead of restored, so a later close cannot push back a stale page. Afterwards,
     * with resumed false, updateEventRegistration detaches this controller from
     * ChapterActionsHelper.
     */
    public void onPauseController() {
        Logger.info("PlayController", "onPause----- isResumed:" + resumed);
        resumed = false;
        if (KwApp.isMainActivityShowing()) {
            previousCarPage = unsetCarPage;
            if (playlistLayout != null && playlistLayout.getVisibility() == View.VISIBLE) {
                playlistLayout.setVisibility(View.GONE);
                playlistShown = false;
                updateEventRegistration();
            }
        }
        unregisterObservers();
        updateEventRegistration();
    }

    public void onResumeController(boolean showLimitPlayOrTryPlay, boolean showMiniView, boolean isTryPlay) {
        Logger.info("PlayController", "onResume----- isResumed:" + resumed);

        // A second resume without a pause in between is ignored, so listeners are not doubled and
        // the state pull is not repeated.
        if (resumed) {
            return;
        }
        // With the flag false, the choice comes from which limit layouts exist. If the big one
        // exists, the call is (true, false). If only the small one exists, it is (false, true). If
        // neither exists, it is (false, false). For example, a layout with only the mini bar gives
        // showBig false, which is what KaraokeEntryHelper receives.
        if (showLimitPlayOrTryPlay) {
            setShowPlayController(showMiniView, isTryPlay);
        } else {
            if (limitBigLayout != null && limitSmallLayout != null) {
                setShowPlayController(true, false);
            } else if (limitBigLayout != null) {
                setShowPlayController(true, false);
            } else if (limitSmallLayout != null) {
                setShowPlayController(false, true);
            } else {
                setShowPlayController(false, false);
            }
        }
        // resumed is set before registering and refreshing, so that updateEventRegistration and
        // the playlist index listener see the controller as active during this same call.
        resumed = true;
        registerObservers();
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // Listeners only report future changes, so the current state, cover, theme, playlist
        // button and banners are pulled explicitly here.
        updatePlayerState(playerState);
        updateCover(playerState);

        applyTheme(ThemeManager.getInstance().isDeepMode());
        updatePlaylistButton(PlayerStateManager.getInstance().getPlayerState());
        updateEventRegistration();

        updateTryListening("onResume");
        Logger.info("PlayController", "onResume-----playerState.title:" + (playerState == null ? "null" : playerState.getTitle()));

        // Posted as an EventBus task. If the overlay is still open at that point, because it
        // stayed open through a pause while the main activity was not showing, the current car
        // page is saved again and page 601 is set.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playlistShown) {
                    previousCarPage = KwCarPlay.currentPage;
                    KwCarPlay.setCurrentPage(601);
                }
            }
        });
    }

    /**
     * Attaches the listeners that unregisterObservers later detaches, on the same event keys, and
     * also hands the cross-client panel to PanelManager. The registered flag makes a second call a
     * no-op.
     */
    private void registerObservers() {
        if (registered) {
            return;
        }
        registered = true;
        attachCrossClientTip();
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        EventBus.getInstance().attach(WebEventType.THEME, skinChangeObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().attach(WebEventType.PLAY_INDEX, playlistClickListener);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playControlObserver);
        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, tsPlayControlObserver);
        EventBus.getInstance().attach(WebEventType.HOLIDAY_SKIN, skinRefreshObserver);
        EventBus.getInstance().attach(WebEventType.KARAOKE_CONFIG, karaokeConfigListener);
    }

    /**
     * Mirrors registerObservers listener for listener, guarded by the same flag.
     */
    private void unregisterObservers() {
        if (!registered) {
            return;
        }
        registered = false;
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        EventBus.getInstance().detach(WebEventType.THEME, skinChangeObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().detach(WebEventType.PLAY_INDEX, playlistClickListener);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playControlObserver);
        ObserverManager.getInstance().detach(ObserverEvents.TING_SHU_PLAY, tsPlayControlObserver);
        EventBus.getInstance().detach(WebEventType.HOLIDAY_SKIN, skinRefreshObserver);
        EventBus.getInstance().detach(WebEventType.KARAOKE_CONFIG, karaokeConfigListener);
    }

    /**
     * Detaches the listeners and removes both cover views from CircleImageUtils.
     */
    public void release() {
        unregisterObservers();
        CircleImageUtils.removeCircleView(songCover);
        CircleImageUtils.removeCircleView(songCoverSmall);
    }

    /**
     * Despite the name, only reports a mini-bar exposure, and only when the current song is
     * limit-free and unauthorized. The actual tap is handled in onClick.
     */
    public void onSmallLimitClick() {
        Music mMusic = PlayerManager.getMusicControl().getCurrentMusic();
        boolean shouldShow = false;
        if (mMusic != null) {
            shouldShow = ParamCallback.isLimitFree(mMusic) && !mMusic.isAuthorized();
            if (shouldShow && limitSmallText != null) {
                LimitFreeLogUtils.INSTANCE.reportMinibarExposure(limitSmallText.getText().toString());
            }
        }
    }

    /**
     * Same check as onSmallLimitClick, but reports a play-card exposure with the big banner text.
     */
    public void onBigLimitClick() {
        Music mMusic = PlayerManager.getMusicControl().getCurrentMusic();
        boolean shouldShow = false;
        if (mMusic != null) {
            shouldShow = ParamCallback.isLimitFree(mMusic) && !mMusic.isAuthorized();
            if (shouldShow && limitBigText != null) {
                LimitFreeLogUtils.INSTANCE.reportPlayCardExposure(limitBigText.getText().toString());
            }
        }
    }

    /**
     * Stores both flags and refreshes KaraokeEntryHelper, which receives only the first flag.
     */
    public void setShowPlayController(boolean showLimitPlay, boolean showTryPlay) {
        Logger.info("PlayController", "setShowPlayController  showBig:" + showLimitPlay + "isShowMin:" + showTryPlay);
        showBig = showLimitPlay;
        showMin = showTryPlay;
        refreshLimitVisibility();
    }


    /**
     * The big and small loaders are switched independently and only when their stored flag
     * differs. While loading, the big side also swaps in the buffer icon, and the small side hides
     * the play/pause text, restoring it when loading ends.
     */
    public void setLoadingState(boolean showLoading) {
        if (bigLoadView != null) {
            if (bigLoadingVisible != showLoading) {
                bigLoadingVisible = showLoading;
                if (showLoading) {
                    bigLoadView.setVisibility(View.VISIBLE);
                    if (bigLoadAnimation != null) {
                        showBufferIcon();
                        bigLoadAnimation.start();
                    }
                } else {
                    bigLoadView.setVisibility(View.GONE);
                    if (bigLoadAnimation != null) {
                        bigLoadAnimation.stop();
                    }
                }
            }
        }
        if (smallLoadView != null) {
            if (smallLoadingVisible != showLoading) {
                smallLoadingVisible = showLoading;
                if (showLoading) {
                    smallLoadView.setVisibility(View.VISIBLE);
                    if (smallLoadAnimation != null) {
                        smallLoadAnimation.start();
                    }
                    if (playPauseSmallText != null) {
                        playPauseSmallText.setVisibility(View.GONE);
                    }
                } else {
                    smallLoadView.setVisibility(View.GONE);
                    if (smallLoadAnimation != null) {
                        smallLoadAnimation.stop();
                    }
                    if (playPauseSmallText != null) {
                        playPauseSmallText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Decides which banner covers the transport area for music content (type 1). The order of
     * precedence is: the limit-free banner, then the try-listen banner, then nothing. A karaoke
     * guide replaces either banner whenever any of the four karaoke states applies. Without a
     * current song, or for other content types, every banner is hidden.
     */
    private void updateTryListening(String from) {
        Logger.info("PlayController", "updateTryListeningState:" + from);
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (music != null && playerState.getPlayContentType() == 1) {
            // True when a VIP trial time is set and the trial day is today. An active trial
            // suppresses the try-listen banner, just as real VIP status does.
            boolean vip = VipTrySettings.tryTime > 0L && TimeUtils.getToday() == QualityUtils.getTryDay();
            boolean limitTry = ParamCallback.isLimitFree(music) && !music.isAuthorized();
            KaraokeManger karaoke = KaraokeManger.INSTANCE;
            boolean canShowKaraokeTryStart = karaoke.canShowKaraokeTryStart(music);
            boolean canShowKaraokeTrying = karaoke.canShowKaraokeTrying(music);
            boolean canShowKaraokeSinging = karaoke.canShowKaraokeSinging(music);
            boolean canShowKaraokeTryEnd = karaoke.canShowKaraokeTryEnd(music);
            boolean isVip = UserManager.isVip();
            boolean isCanTry = QualityUtils.isTryListenMusic(music);
            boolean isTryEnd = karaoke.isTryEnd(music);
            boolean isCarRecommendSong = PlayerManager.getInstance().isCarRecommendSong();
            // Example: a limit-free, unauthorized song with no karaoke state shows both limit
            // layouts, hides the karaoke views and the try buttons, and writes the limit
            // description into both texts.
            if (limitTry) {
                if (!canShowKaraokeTryStart && !canShowKaraokeTrying && !canShowKaraokeTryEnd && !canShowKaraokeSinging) {
                    Logger.info("PlayController", "updateTryListeningState show limit");
                    ViewUtils.setVisibility(View.VISIBLE, limitBigLayout);
                    ViewUtils.setVisibility(View.VISIBLE, limitSmallLayout);

                    ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
                    ViewUtils.setVisibility(View.GONE, karaokeSmallView);

                    LimitFreeInfo limitInfo = ParamCallback.getLimitFreeInfo(String.valueOf(music.rid));
                    String defaultDesc = context.getResources().getString(R.string.limit_desc);
                    // The description from the limit-free info is used when present and non-empty.
                    // Otherwise the limit_desc resource is used.
                    String tryLable = limitInfo != null && !TextUtils.isEmpty(limitInfo.getDesc()) ? limitInfo.getDesc() : defaultDesc;

                    // The try-open text and pay row are hidden so that the limit banner shows only
                    // its description. The try-listen branch below makes them visible again.
                    ViewUtils.setVisibility(View.GONE, tryOpenBigText, tryPayLayout);
                    ViewUtils.setText(tryLable, limitBigText, limitSmallText);
                } else {
                    Logger.info("PlayController", "updateTryListeningState show limit karaoke");
                    updateKaraokeGuide(canShowKaraokeTryStart, canShowKaraokeTrying, canShowKaraokeSinging, canShowKaraokeTryEnd, music, from);
                }

            } else if (isCanTry && !isVip && !vip && !isTryEnd && !isCarRecommendSong) {
                if (!canShowKaraokeTryStart && !canShowKaraokeTrying && !canShowKaraokeTryEnd && !canShowKaraokeSinging) {
                    Logger.info("PlayController", "updateTryListeningState show try30");

                    ViewUtils.setVisibility(View.VISIBLE, tryOpenBigText, tryPayLayout);
                    ViewUtils.setVisibility(View.VISIBLE, limitBigLayout);
                    ViewUtils.setVisibility(View.VISIBLE, limitSmallLayout);

                    ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
                    ViewUtils.setVisibility(View.GONE, karaokeSmallView);

                    String tryLable = context.getResources().getString(R.string.try_30_text);
                    String tryBtnLable = context.getResources().getString(R.string.try_30_click_text);
                    ViewUtils.setText(tryLable, limitBigText, limitSmallText);
                    ViewUtils.setText(tryBtnLable, tryOpenText, tryOpenBigText);
                } else {
                    Logger.info("PlayController", "updateTryListeningState show  try30 karaoke");
                    updateKaraokeGuide(canShowKaraokeTryStart, canShowKaraokeTrying, canShowKaraokeSinging, canShowKaraokeTryEnd, music, from);
                }
            } else if (!canShowKaraokeTryStart && !canShowKaraokeTrying && !canShowKaraokeTryEnd && !canShowKaraokeSinging) {
                Logger.info("PlayController", "updateTryListeningState show not try30 not karaoke");
                ViewUtils.setVisibility(View.GONE, limitBigLayout);
                ViewUtils.setVisibility(View.GONE, limitSmallLayout);

                ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
                ViewUtils.setVisibility(View.GONE, karaokeSmallView);
            } else {
                Logger.info("PlayController", "updateTryListeningState show not try30  karaoke");
                updateKaraokeGuide(canShowKaraokeTryStart, canShowKaraokeTrying, canShowKaraokeSinging, canShowKaraokeTryEnd, music, from);
            }
        } else {
            Logger.info("PlayController", "updateTryListeningState music null");
            ViewUtils.setVisibility(View.GONE, limitBigLayout);
            ViewUtils.setVisibility(View.GONE, limitSmallLayout);

            ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
            ViewUtils.setVisibility(View.GONE, karaokeSmallView);
        }
    }

    /**
     * Replaces the limit banners with the karaoke guide. A missing config hides everything. The
     * state order is try-start, then trying or singing, then try-end, which is the same order
     * clickKaraoke uses, so a tap acts on the state being displayed. Each state records the guide
     * state in KaraokeManger and picks its icon, background and text colors.
     */
    private void updateKaraokeGuide(boolean canShowKaraokeTryStart, boolean canShowKaraokeTrying, boolean canShowKaraokeSinging, boolean canShowKaraokeTryEnd, Music music, String from) {
        ViewUtils.setVisibility(View.GONE, limitBigLayout);
        ViewUtils.setVisibility(View.GONE, limitSmallLayout);
        KaraokeManger karaoke = KaraokeManger.INSTANCE;
        KaraokeConfig config = karaoke.getConfig();
        if (config == null) {
            ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
            ViewUtils.setVisibility(View.GONE, karaokeSmallView);
            Logger.error("PlayController", "setKaraokeText configInfo is null");
            return;
        }
        KaraokeGuide configChdit = null;
        if (canShowKaraokeTryStart) {
            //试听开始
            karaoke.setGuideState(karaoke.getStateTryStart());
            configChdit = config.getTryStartGuide();
            ViewUtils.setImageDrawable(context.getResources().getDrawable(R.mipmap.karaoke_guide_trying_icon), karaokeGuideIcon);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.karaoke_minibar_guide), karaokeGuideSmallText);
            ViewUtils.setImageDrawable(context.getResources().getDrawable(R.mipmap.karaoke_guide_try_bg), karaokeGuideBg);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode() ? R.color.karaoke_try30_guide : R.color.kw_common_cl_black_alpha_70), karaokeGuideBigText, karaokeClickBigText, tryPayBackText);
            Logger.info("PlayController", "setKaraokeText showTryStart src:" + from);
        } else if (canShowKaraokeTrying || canShowKaraokeSinging) {
            //试听中
            karaoke.setGuideState(karaoke.getStateTrying());
            configChdit = config.getTryingGuide();
            ViewUtils.setImageDrawable(context.getResources().getDrawable(R.mipmap.karaoke_guide_trying_icon), karaokeGuideIcon);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.karaoke_minibar_guide), karaokeGuideSmallText);
            ViewUtils.setImageDrawable(context.getResources().getDrawable(R.mipmap.karaoke_guide_try_bg), karaokeGuideBg);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode() ? R.color.karaoke_try30_guide : R.color.kw_common_cl_black_alpha_70), karaokeGuideBigText, karaokeClickBigText, tryPayBackText);
            Logger.info("PlayController", "setKaraokeText showTryIng src:" + from);
        } else if (canShowKaraokeTryEnd) {
            //试听结束
            karaoke.setGuideState(karaoke.getStateTryEnd());
            configChdit = config.getTryEndGuide();
            ViewUtils.setImageDrawable(context.getResources().getDrawable(R.mipmap.karaoke_guide_try_end_icon), karaokeGuideIcon);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.white70), karaokeGuideSmallText);
            // Only the try-end state sets the guide image as a background. The other states set it
            // as the image drawable, so that view keeps whichever of the two was set before.
            ViewUtils.setBackground(context.getResources().getDrawable(R.mipmap.karaoke_guide_tyr_end), karaokeGuideBg);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode() ? R.color.karaoke_try30_guide : R.color.kw_common_cl_black_alpha_70), karaokeClickBigText, tryPayBackText);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode() ? R.color.kw_common_cl_black_alpha_70 : R.color.kw_common_cl_black_alpha_60), karaokeGuideBigText);
            Logger.info("PlayController", "setKaraokeText showTryENd src:" + from);
        }
        // configChdit is still null only when none of the three state branches ran, which makes
        // the guide views hide.
        if (configChdit != null) {
            refreshLimitVisibility();
            ViewUtils.setVisibility(View.VISIBLE, karaokeGuideBigView);
            ViewUtils.setVisibility(View.VISIBLE, karaokeSmallView);
            // The free time starts from the config. When the config is the current one and both
            // time totals are non-zero, it becomes total minus non-free; for example, 240 minus
            // 180 gives 60. While singing, the config's sing free time replaces either value.
            int totalFreeTime = config.getFreeTime();
            if (Objects.equals(config.getId(), karaoke.getCurrentConfigId())) {
                KaraokeTimeInfo karaokeInfo = KaraokeTimeInfo.INSTANCE;
                int totalTime = karaokeInfo.getTotalTime();
                int totalWithoutFree = karaokeInfo.getNonFreeTime();
                if (totalTime != 0 && totalWithoutFree != 0) {
                    totalFreeTime = totalTime - totalWithoutFree;
                }
                if (canShowKaraokeSinging) {
                    totalFreeTime = config.getSingFreeTime();
                }
            }

            String bigDesc;
            String smallDesc;
            // The start texts are used only for a try-start state on a try-listen song with a user
            // who is not VIP. A try-start state that fails those checks, and a singing state that
            // is not also trying, fall to the end texts of the chosen guide.
            if (canShowKaraokeTryStart && QualityUtils.isTryListenMusic(music) && !UserManager.isVip()) {
                bigDesc = configChdit.getStartText();
                smallDesc = configChdit.getStartButton();
            } else if (canShowKaraokeTrying) {
                bigDesc = karaoke.formatGuide(configChdit.getTryingText(), totalFreeTime);
                smallDesc = configChdit.getTryingButton();
            } else {
                bigDesc = karaoke.formatGuide(configChdit.getEndText(), totalFreeTime);
                smallDesc = configChdit.getEndButton();
            }
            // The main description goes to the big guide and to the small guide's title. The
            // button text goes to the big click text and to the small sub-text.
            ViewUtils.setText(bigDesc, karaokeGuideBigText, karaokeGuideSmallText);
            ViewUtils.setText(smallDesc, karaokeClickBigText, karaokeGuideSmallSubText);
        } else {
            ViewUtils.setVisibility(View.GONE, karaokeGuideBigView);
            ViewUtils.setVisibility(View.GONE, karaokeSmallView);
            Logger.error("PlayController", "setKaraokeText chidInfo is null");
        }
    }

    /**
     * Re-reads the four karaoke states at tap time and forwards the first that holds, in
     * updateKaraokeGuide's order, together with the fee type of the tapped size. If none holds,
     * the tap does nothing.
     */
    private void clickKaraoke(int feeType) {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        KaraokeManger manager = KaraokeManger.INSTANCE;
        boolean canShowKaraokeTryStart = manager.canShowKaraokeTryStart(music);
        boolean canShowKaraokeTrying = manager.canShowKaraokeTrying(music);
        boolean canShowKaraokeSinging = manager.canShowKaraokeSinging(music);
        boolean canShowKaraokeTryEnd = manager.canShowKaraokeTryEnd(music);
        Logger.info("PlayController", "clickKaraokeTry canShowKaraokeTryStart:"
                + canShowKaraokeTryStart + ",canShowKaraokeTrying:" + canShowKaraokeTrying
                + ",canShowKaraokeTryEnd:" + canShowKaraokeTryEnd);
        if (canShowKaraokeTryStart) {
            manager.onGuideClick(manager.getStateTryStart(), feeType);
        } else if (canShowKaraokeTrying || canShowKaraokeSinging) {
            manager.onGuideClick(manager.getStateTrying(), feeType);
        } else if (canShowKaraokeTryEnd) {
            manager.onGuideClick(manager.getStateTryEnd(), feeType);
        }
    }

    /**
     * With no URL, the big cover loads the default drawable through the loader, so that it still
     * gets the circle crop and the deep placeholder, and the small cover gets the plain default
     * resource directly. Rotation is only re-evaluated here when a URL exists; updatePlayerState
     * re-evaluates it on every state change.
     */
    private void updateCover(final PlayerState playerState) {
        final String coverUrl = getCoverUrl(playerState);
        Logger.verbose("PlayController", "[updateCover] " + coverUrl);
        if (TextUtils.isEmpty(coverUrl)) {
            if (songCover != null) {
                imageLoader
                        .load(R.drawable.music_default_big)
                        .apply(ThemeManager.getInstance().isDeepMode() ? coverOptionsBigDeep : coverOptionsBig)
                        .into(songCover);
            }
            if (songCoverSmall != null) {
                songCoverSmall.setImageResource(R.drawable.music_default_small);
            }
        } else {
            if (songCover != null) {
                imageLoader
                        .load(coverUrl)
                        .apply(ThemeManager.getInstance().isDeepMode() ? coverOptionsBigDeep : coverOptionsBig)
                        .into(songCover);
            }
            if (songCoverSmall != null) {
                imageLoader
                        .load(coverUrl)
                        .apply(ThemeManager.getInstance().isDeepMode() ? coverOptionsSmallDeep : coverOptionsSmall)
                        .into(songCoverSmall);
            }
            updateCoverRotate(playerState);
        }
    }

    private void updateCoverRotate(final PlayerState playerState) {
        Logger.debug("PlayController", "[updateCoverRotate]");
        final String coverUrl = getCoverUrl(playerState);
        // The cover rotates only while PLAYING and not in limit-play mode. In limit play the
        // shared angle is also reset to 0 and the covers are redrawn, so they rest upright.
        boolean isRotate = playerState != null && playerState.getStatus() == PlayerState.Status.PLAYING;
        boolean isLimitPlay = PlayModeManager.INSTANCE.isLimitPlay();
        if (TextUtils.isEmpty(coverUrl)) {
            Logger.debug("PlayController", "[updateCoverRotate]-1-false");
            // The refreshing switch and the rotation angle are static in CircleImageUtils, so this
            // controller's decision affects every circle view registered there.
            CircleImageUtils.setRefreshing(false);
        } else {
            if (songCover != null) {
                if (!isRotate || isLimitPlay) {
                    if (isLimitPlay) {
                        CircleImageUtils.rotateAngle = 0f;
                        songCover.postInvalidate();
                    }
                    Logger.debug("PlayController", "[updateCoverRotate]-2-false");
                    CircleImageUtils.setRefreshing(false);
                } else {
                    Logger.debug("PlayController", "[updateCoverRotate]-1-true");
                    CircleImageUtils.setRefreshing(true);
                }
            }
            // The small cover is only considered while visible. Both branches compute the same
            // condition, so when both covers exist the second write matches the first.
            if (songCoverSmall != null && songCoverSmall.getVisibility() == View.VISIBLE) {
                if (!isRotate || isLimitPlay) {
                    if (isLimitPlay) {
                        CircleImageUtils.rotateAngle = 0f;
                        songCoverSmall.postInvalidate();
                    }
                    Logger.debug("PlayController", "[updateCoverRotate]-3-false");
                    CircleImageUtils.setRefreshing(false);
                } else {
                    Logger.debug("PlayController", "[updateCoverRotate]-2-true");
                    CircleImageUtils.setRefreshing(true);
                }
            }
        }
    }

    public void applyTheme(final boolean isNightSkin) {
        // deepColor selects almost every resource below. The host loading style and the
        // cross-client panel receive the raw night flag instead, so forceDarkSkin does not reach
        // them.
        boolean deepColor = forceDarkSkin || isNightSkin;
        updateCoverBackground(deepColor);
        updateBufferState();
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.miniplayer_background_deep : R.drawable.miniplayer_background),
                smallPlayLayout
        );
        ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(deepColor ? R.color.icon_top_color_deep : R.color.bar_home_name_color),
                songNameBig,
                playlistTitle,
                playlistBackText
        );
        ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(deepColor ? R.color.kw_color_white6 : R.color.kw_color_black5),
                progressText,
                durationText
        );
        ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(deepColor ? R.color.text_color_down : R.color.bar_home_artist_color),
                artistBig,
                artistSmall
        );
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.icon_top_color_deep), playPauseSmallText);
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.miniplayer_try_background_deep : R.drawable.miniplayer_try_background),
                limitSmallLayout
        );
        ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(deepColor ? R.color.icon_top_color_deep : R.color.icon_top_color),
                nextBigText,
                nextSmallText,
                preText,
                songNameSmall
        );
        ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(deepColor ? R.color.try_listen_text_deep : R.color.try_listen_text),
                limitBigText,
                limitSmallText,
                tryOpenText,
                tryOpenBigText
        );
        ViewUtils.setImageResource(deepColor ? R.drawable.icon_limit_playcontroll_more_deep : R.drawable.icon_limit_playcontroll_more, limitVipBigIcon);
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.karaoke_guide_deep : R.drawable.karaoke_big_guide_bg),
                tryGuideBigLayout
        );
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.limit_mini_playcontrolbg_deep : R.drawable.limit_mini_playcontrolbg),
                limitSmallBackground
        );
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.shape_try_guid_deep : R.drawable.shape_try_guid),
                tryPayLayout
        );
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.limit_big_playcontrolbg_deep : R.drawable.limit_big_playcontrolbg),
                limitBigBackground
        );

        // The seek bar layers are rebuilt for the new mode, because the skin's progress color is
        // looked up per mode.
        if (progressBar != null) {
            progressBar.setProgressDrawable(buildProgressDrawable(deepColor));
            progressBar.setThumb(buildThumbDrawable(deepColor));
        }

        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(deepColor ? R.drawable.playlist_background_deep : R.drawable.playlist_background),
                playlistLayout
        );
        ViewUtils.setImageResource(deepColor ? R.drawable.iv_playlist_deep : R.drawable.iv_playlist, playlistButton);

        if (null != playPauseSmallText && smallLoadAnimation instanceof Drawable) {
            AccountManagerKt.appHost.applyLoadingStyle(isNightSkin, playPauseSmallText, (Drawable) smallLoadAnimation);
        }
        // The adapter repaints its rows for the new mode. Its state persists, so it also applies
        // to rows bound later.
        if (playListAdapter != null) {
            playListAdapter.setDeepMode(deepColor);
        }
        PlayControlPanel panel = getCrossClientTip();
        if (panel != null) {
            panel.setDeepMode(isNightSkin);
        }
        // Re-picks the unliked icon, whose drawable depends on deep mode.
        updateFavorite();
    }

    private void updateCoverBackground(boolean isDeep) {
        // In deep mode the root uses the background chosen at construction; otherwise it uses
        // background_tab.
        ViewUtils.setBackground(
                ThemeManager.getInstance().getDrawable(isDeep ? defaultBackgroundRes : R.drawable.background_tab),
                playControlRoot
        );

        // Holiday images are shown only when the skin has a background URL for this device type
        // and mode. Without one, both images are hidden, even if a foreground URL exists.
        if (!TextUtils.isEmpty(SkinConfigManager.getInstance().getHolidayBgUrl(DeviceUtils.getDeviceType(), isDeep))) {
            if (null != holidayBgImage) {
                if (roundCoverOptions == null) {
                    int radius = context.getResources().getDimensionPixelOffset(R.dimen.x32);
                    int width = context.getResources().getDimensionPixelOffset(R.dimen.big_player_width);
                    // Both holiday images are sized to the big player width with a height of 1.6
                    // times that width; for example, a width of 600 gives 960. They are rounded
                    // with the x32 corner radius and center-cropped.
                    roundCoverOptions = ImageLoader.defaultOptions().override(width, (int) (width * 1.6))
                            .encodeFormat(KwRequestOptions.CompressFormat.PNG)
                            .format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                            .transform(new RoundedCornerTransform(context, radius))
                            .centerCrop();
                }

                if (null != holidayBgImage) {
                    String bgUrl = SkinConfigManager.getInstance().getHolidayBgUrl(DeviceUtils.getDeviceType(), isDeep);
                    if (!TextUtils.isEmpty(bgUrl)) {
                        ViewUtils.setVisibility(View.VISIBLE, holidayBgImage);
                        imageLoader
                                .load(bgUrl)
                                .apply(roundCoverOptions)
                                .into(holidayBgImage);
                    } else {
                        ViewUtils.setVisibility(View.GONE, holidayBgImage);
                    }
                }

                if (null != holidayFgImage) {
                    // The foreground is checked separately, so a skin with a background but no
                    // foreground shows only the background.
                    String fgUrl = SkinConfigManager.getInstance().getHolidayFgUrl(DeviceUtils.getDeviceType(), isDeep);

                    if (!TextUtils.isEmpty(fgUrl)) {
                        ViewUtils.setVisibility(View.VISIBLE, holidayFgImage);
                        imageLoader
                                .load(fgUrl)
                                .apply(roundCoverOptions)
                                .into(holidayFgImage);
                    } else {
                        ViewUtils.setVisibility(View.GONE, holidayFgImage);
                    }
                }
            }
        } else {
            ViewUtils.setVisibility(View.GONE, holidayFgImage, holidayBgImage);
        }
    }

    /**
     * Never returns null. A null state or a null image URL both become an empty string, so callers
     * only need the isEmpty check.
     */
    private String getCoverUrl(PlayerState state) {
        String cover = "";
        if (state != null) {
            cover = state.getImageUrl();
        }
        if (cover == null) {
            cover = "";
        }
        return cover;
    }

    private void updateFavorite() {
        if (favoriteIcon != null) {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            // The icon is hidden with INVISIBLE rather than GONE when favoriting is not possible,
            // so neighbouring views keep their positions.
            boolean isOnline = playerState.canFavorite();
            favoriteIcon.setVisibility(isOnline ? View.VISIBLE : View.INVISIBLE);
            if (!isOnline) {
                return;
            }
            // The liked icon is the same in both themes. The unliked icon and the two
            // accessibility descriptions follow the like state.
            if (playerState.isFavorite()) {
                favoriteIcon.setImageResource(R.drawable.iv_like);
                TextViewUtil.setDescRes(favoriteIcon, R.string.cancel_collect);
            } else {
                favoriteIcon.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.iv_unlike_deep : R.drawable.iv_unlike);
                TextViewUtil.setDescRes(favoriteIcon, R.string.mine_collect);
            }
        }
    }

    private void updatePlaylistButton(PlayerState playerState) {
        if (playerState == null) {
            return;
        }
        // For music (type 1) the button is hidden in limit-play mode, for radio-type lists and for
        // empty or missing lists, and each hide also closes an open overlay. Every other content
        // type always shows the button and leaves the overlay as it is.
        if (playerState.getPlayContentType() == 1) {

            if (PlayModeManager.INSTANCE.isLimitPlay()) {
                ViewUtils.setVisibility(View.GONE, playlistLayout, playlistButton);
                closePlaylistIfShown();
                return;
            }

            MusicList curList = PlayerManager.getMusicControl().getMusicList();
            if (curList != null && curList.getType() == ListType.LIST_RADIO) {
                // 播放FM电台
                ViewUtils.setVisibility(View.GONE, playlistLayout, playlistButton);
                closePlaylistIfShown();
            } else if (curList != null && !curList.isEmpty()) {
                ViewUtils.setVisibility(View.VISIBLE, playlistButton);
            } else {
                ViewUtils.setVisibility(View.GONE, playlistLayout, playlistButton);
                closePlaylistIfShown();
            }
        } else {
            ViewUtils.setVisibility(View.VISIBLE, playlistButton);
        }

    }

    /**
     * Clears the flag, re-evaluates chapter-action registration, and restores the saved car page
     * unless it is the sentinel. Callers hide playlistLayout themselves.
     */
    private void closePlaylistIfShown() {
        if (playlistShown) {
            playlistShown = false;
            updateEventRegistration();
            if (unsetCarPage != previousCarPage) {
                KwCarPlay.setCurrentPage(previousCarPage);
            }
        }
    }

    private void refreshLimitVisibility() {
        // The second argument is always false here, and showMin is never forwarded.
        KaraokeEntryHelper.updateVisibility(showBig, false);
    }

    /**
     * This controller receives chapter actions only while the overlay is shown, the controller is
     * resumed, and the adapter has rows. In every other case the helper's listener is cleared, so
     * callers run this after changing playlistShown or resumed.
     */
    private void updateEventRegistration() {
        if (playlistShown && resumed) {
            if (playListAdapter != null && playListAdapter.getItemCount() > 0) {
                ChapterActionsHelper.attach(this);
                return;
            }
        }
        ChapterActionsHelper.attach(null);
    }

    /**
     * Re-evaluates the playlist button and redraws the rows without reloading their data.
     */
    private void refreshPlaylist(PlayerState playerState) {
        updatePlaylistButton(playerState);
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
    }

    private void updateBufferState() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // Status-to-loading mapping used after skin changes. BUFFERING only turns loading on, and
        // the buffer icon follows only if loading was previously off. The idle statuses show the
        // play icon and PLAYING shows the pause icon.
        switch (playerState.getStatus()) {
            case BUFFERING:
                setLoadingState(true);
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                setLoadingState(false);
                updatePlayPauseIcon(2);
                break;
            case PLAYING:
                setLoadingState(false);
                updatePlayPauseIcon(1);
                break;
            default:
                break;
        }
    }

    private void showBufferIcon() {
        updatePlayPauseIcon(0);
    }

    // state: 0 缓冲中, 1 播放中, 其他 暂停
    private void updatePlayPauseIcon(int state) {
        // All of the icon logic below targets the big play/pause view, so without it there is
        // nothing to draw.
        if (playPauseIcon == null) {
            return;
        }
        final int deviceType = DeviceUtils.getDeviceType();
        boolean isNightMode = ThemeManager.getInstance().isDeepMode();
        Drawable bufferDrawable;
        int progressColor = SkinConfigManager.getInstance().getProgressColor(deviceType, isNightMode);
        // A skin progress color of 0 means the skin sets no color, and the themed play_buffer
        // drawable is used. Otherwise the buffer icon is an oval in that color, sized from the
        // icon's current width, which is 0 before the view has been laid out.
        if (progressColor == 0) {
            bufferDrawable = ThemeManager.getInstance().getDrawable(R.drawable.play_buffer);
        } else {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.OVAL);
            int iconSize = playPauseIcon.getWidth();
            bgDrawable.setSize(iconSize, iconSize);
            bgDrawable.setColor(progressColor);
            bufferDrawable = bgDrawable;
        }


        switch (state) {
            case 0:
                if (playPauseIcon != null) {
                    imageLoader
                            .load(bufferDrawable)
                            .apply(playButtonOptions.placeholder(bufferDrawable))
                            .into(playPauseIcon);
                    // The description is cleared while buffering, because the button has no play
                    // or pause meaning then.
                    TextViewUtil.setDescription(playPauseIcon, "");
                }

                // Both loading animations are tinted with the buffer animation color whenever the
                // buffer icon is shown.
                int bufferColor = ThemeManager.getInstance().getColor(R.color.player_buffer_amin_color);
                if (bigLoadAnimation instanceof Drawable) {
                    DrawableTinter.getInstance().tint((Drawable) bigLoadAnimation, bufferColor);
                }
                if (smallLoadAnimation instanceof Drawable) {
                    DrawableTinter.getInstance().tint((Drawable) smallLoadAnimation, bufferColor);
                }
                break;
            case 1:
                // A skin icon URL is loaded with the buffer drawable as placeholder. Without a
                // URL, the themed pause drawable is loaded, serving as its own placeholder.
                String url = SkinConfigManager.getInstance().getPauseIconUrl(deviceType, isNightMode);
                if (TextUtils.isEmpty(url)) {
                    Drawable pauseDrawable = ThemeManager.getInstance().getDrawable(R.drawable.btn_pause);
                    imageLoader
                            .load(pauseDrawable)
                            .apply(playButtonOptions.placeholder(pauseDrawable))
                            .into(playPauseIcon);
                } else {
                    imageLoader
                            .load(url)
                            .apply(playButtonOptions.placeholder(bufferDrawable))
                            .into(playPauseIcon);
                }
                TextViewUtil.setDescRes(playPauseIcon, R.string.pause);
                break;
            default:
                // Same rule as the pause case, using the skin's play icon URL or the themed
                // btn_play drawable.
                url = SkinConfigManager.getInstance().getPlayIconUrl(deviceType, isNightMode);
                if (TextUtils.isEmpty(url)) {
                    Drawable playDrawable = ThemeManager.getInstance().getDrawable(R.drawable.btn_play);
                    imageLoader
                            .load(playDrawable)
                            .apply(playButtonOptions.placeholder(playDrawable))
                            .into(playPauseIcon);
                } else {
                    imageLoader
                            .load(url)
                            .apply(playButtonOptions.placeholder(bufferDrawable))
                            .into(playPauseIcon);
                }
                TextViewUtil.setDescRes(playPauseIcon, R.string.play);
                break;
        }
    }

    private void updatePlayerState(PlayerState playerState) {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        // The stored music is replaced whenever it differs by equals from the player's current
        // music, or when nothing was stored yet.
        if (currentMusic == null || !currentMusic.equals(music)) {
            musicChanged = false;
            currentMusic = music;
        }
        // Badges apply only to music content with a current song. The VIP badge follows
        // QualityUtils. For the quality badge, musicType 1 and 3 take precedence, followed in
        // order by Dolby, Zply, Zpga501 and HiRes; only the first match is shown.
        if (music != null && playerState.getPlayContentType() == 1) {
            if (QualityUtils.isVipMusic(music)) {
                ViewUtils.setVisibility(View.VISIBLE, vipIcon, vipSmallIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, vipIcon, vipSmallIcon);
            }
            int quality = music.musicType;
            if (quality == 1) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_vinly_icon, dbIcon);
            } else if (quality == 3) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_51_icon, dbIcon);
            } else if (music.isDolby()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_db_icon, dbIcon);
            } else if (music.isZply()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_zply_icon, dbIcon);
            } else if (music.isZpga501()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_zpga501_icon, dbIcon);
            } else if (music.isHiRes()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_hirs_icon, dbIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, dbIcon);
            }
        } else {
            ViewUtils.setVisibility(View.GONE, dbIcon, vipIcon, vipSmallIcon);
        }

        // Title and artist are written for every content type, and both sizes share the same text.
        ViewUtils.setText(playerState.getTitle(), songNameBig, songNameSmall);
        ViewUtils.setText(playerState.getArtist(), artistBig, artistSmall);
        // Every state update reloads the playlist data. The scroll to the playing row is
        // debounced, because refreshPlaylistData cancels the pending task before posting a new one
        // 200 ms later.
        if (playListAdapter != null) {
            refreshPlaylistData();
        }

        PlayerState.Status status = playerState.getStatus();
        Log.e("TAg", "updatePlayerState " + status);
        switch (status) {
            // Buffering starts the loaders and stops the marquee. It leaves the small play/pause
            // text unchanged, because setLoadingState hides that text while loading.
            case BUFFERING:
                setLoadingState(true);
                refreshPlaylist(playerState);

                if (null != songNameBig) {
                    songNameBig.setMarqueeEnabled(false);
                }
                break;
            case PAUSE:
            case STOP:
            case INIT:
            case FAILED:
                setLoadingState(false);
                updatePlayPauseIcon(2);
                ViewUtils.setText(R.string.home_play, playPauseSmallText);
                if (null != songNameBig) {
                    songNameBig.setMarqueeEnabled(false);
                }
                break;
            // The marquee runs only in this state. The small text shows home_pause, and the rows
            // are redrawn so that the playing row can update.
            case PLAYING:
                if (null != songNameBig) {
                    songNameBig.setMarqueeEnabled(true);
                }
                setLoadingState(false);
                updatePlayPauseIcon(1);
                ViewUtils.setText(R.string.home_pause, playPauseSmallText);
                refreshPlaylist(playerState);
                break;
            default:
                break;
        }
        // These three follow every status change, whatever branch ran above.
        updateFavorite();
        updateProgress(playerState);
        updateCoverRotate(playerState);
    }

    private void updateProgress(PlayerState playerState) {
        if (null != progressBar) {
            // FM content (type 5) hides the whole progress row. For the other types the row is
            // shown and then filled.
            if (playerState.getPlayContentType() == 5) {
                ViewUtils.setVisibility(View.GONE, progressLayout);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, progressLayout);
                int duration = playerState.getDuration();
                int progress = playerState.getProgress();
                // When both values are 0 the local duration becomes 100, only so that the guard
                // below passes. The bar itself still takes its max from the state, so for example
                // it is set to max 0 and progress 0 before any duration is known.
                if (duration == 0 && progress == 0) {
                    duration = 100;
                }

                if (duration >= 0 && progress <= duration) {
                    progressBar.setMax(playerState.getDuration());
                    progressBar.setSecondaryProgress(playerState.getBufferProgress());
                    durationText.setText(playerState.getDurationText());
                    // While a seek is pending, the label and the thumb keep the dragged value
                    // instead of the player's position. The max and the buffered amount still
                    // update.
                    if (!seeking) {
                        progressText.setText(playerState.getProgressText());
                        progressBar.setProgress(playerState.getProgress());
                    }
                }
            }
        }
        // Enabled state is re-applied on every update, so the bar follows the play mode's seek
        // permission as soon as it changes.
        if (!PlayModeManager.INSTANCE.canSeek()) {
            if (progressBar != null) {
                progressBar.setEnabled(false);
            }
        } else {
            if (progressBar != null) {
                progressBar.setEnabled(true);
            }
        }

        // The small cover's ring shows progress divided by duration; for example, 90000 / 240000
        // gives 0.375. FM content or a duration of 0 or less gives 0.
        if (songCoverSmall != null && songCoverSmall.getVisibility() == View.VISIBLE) {
            if (playerState.getPlayContentType() == 5) {
                songCoverSmall.setProgressRatio(0f);
            } else if (playerState.getDuration() > 0) {
                songCoverSmall.setProgressRatio((float) playerState.getProgress() / playerState.getDuration());
            } else {
                songCoverSmall.setProgressRatio(0f);
            }
        }
    }

    /**
     * Sets up the vertical list, the adapter and the row click handler, then loads the current
     * data. Without a recycler the method returns before creating the adapter, and playlist
     * handling elsewhere is skipped because it checks for a null adapter.
     */
    public void initPlaylistView(View rootView) {
        if (playlistRecycler == null) {
            return;
        }
        playlistRecycler.setLayoutManager(new KwLinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false));
        playListAdapter = new PlayingListAdapter(rootView.getContext());
        playlistRecycler.setAdapter(playListAdapter);
        onPlaylistAttached(playlistRecycler);
        playListAdapter.setOnItemClickListener((adapter, position) -> handlePlaylistClick(adapter, position));
        refreshPlaylistData();
    }

    @Override // ChapterActionsListener
    public void clickPlaylistBack() {
        // Closing through a chapter action runs the same onClick path as tapping the back text, so
        // the overlay flag, registration and car page are restored the same way.
        if (playlistBackText != null) {
            playlistBackText.performClick();
        }
    }

    private Drawable buildProgressDrawable(boolean isNightSkin) {
        int deviceType = DeviceUtils.getDeviceType();
        int progressColor = SkinConfigManager.getInstance().getProgressColor(deviceType, isNightSkin);
        // A skin progress color of 0 keeps the themed XML seek bar. Otherwise three layers with 3
        // dp corners are built: a seekbar_bg track, a seekbar_bg secondary layer, and a progress
        // layer in the skin color. The upper two are clipped horizontally from the left by the
        // level the SeekBar sets.
        if (progressColor == 0) {
            return isNightSkin ? ThemeManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style) :
                    ThemeManager.getInstance().getDrawable(R.drawable.player_seekbar_style);
        } else {
            int progressRadius = DensityUtils.dpToPx(3.0F);
            GradientDrawable backgroundShape = new GradientDrawable();
            backgroundShape.setCornerRadius(progressRadius);
            backgroundShape.setColor(context.getResources().getColor(R.color.seekbar_bg));
            GradientDrawable secondaryShape = new GradientDrawable();
            secondaryShape.setCornerRadius(progressRadius);
            secondaryShape.setColor(context.getResources().getColor(R.color.seekbar_bg));

            ClipDrawable secondaryDrawable = new ClipDrawable(secondaryShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            GradientDrawable progressShape = new GradientDrawable();
            progressShape.setCornerRadius(progressRadius);
            progressShape.setColor(progressColor);
            ClipDrawable progressDrawable = new ClipDrawable(progressShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundShape, secondaryDrawable, progressDrawable});
            // The standard ids let the SeekBar find which layer to clip for progress and secondary
            // progress. Without them, the colored layers would not follow the values.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            return layerDrawable;
        }
    }

    private Drawable buildThumbDrawable(boolean isNight) {
        int deviceType = DeviceUtils.getDeviceType();
        int thumbColor = SkinConfigManager.getInstance().getProgressColor(deviceType, isNight);
        // Same skin color as the track. With a color of 0 the themed thumb is used; otherwise the
        // thumb is a 10 dp oval in that color.
        if (thumbColor == 0) {
            return ThemeManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            int size = DensityUtils.dpToPx(10.0F);
            drawable.setSize(size, size);
            drawable.setColor(thumbColor);
            return drawable;
        }
    }

    public void refreshPlaylistData() {
        if (playlistRecycler == null || playListAdapter == null) {
            return;
        }
        // Only music (type 1) and chapters (type 4) fill the list; other types leave the adapter
        // unchanged. An empty source clears the adapter and cancels its pending scroll. A filled
        // source replaces the data and schedules the scroll 200 ms later, after the rows have been
        // bound.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        int playType = state.getPlayContentType();
        if (playType == 1) {
            MusicList list = PlayerManager.getMusicControl().getMusicList();
            if (list == null || list.isEmpty()) {
                playListAdapter.clear();
                playlistRecycler.removeCallbacks(scrollToPlayingMusicTask);
                return;
            }
            playListAdapter.setData(1, list.getMusics());
            playlistRecycler.removeCallbacks(scrollToPlayingMusicTask);
            playlistRecycler.postDelayed(scrollToPlayingMusicTask, 200L);
        } else if (playType == 4) {
            List<ChapterBean> list = PlayerState2.getInstance().getChapters();
            if (list == null || list.isEmpty()) {
                playListAdapter.clear();
                playlistRecycler.removeCallbacks(scrollToPlayingChapterTask);
                return;
            }
            playListAdapter.setData(4, list);
            playlistRecycler.removeCallbacks(scrollToPlayingChapterTask);
            playlistRecycler.postDelayed(scrollToPlayingChapterTask, 200L);
        }

    }

    /**
     * The action follows the play type read at the moment of the click. Next, previous and
     * play/pause are dropped when NetUtils.checkThrottle returns false, and otherwise are marked as
     * coming from the touch screen before they are sent.
     */
    @Override
    public void onClick(View v) {
        int playType = PlayerStateManager.getInstance().getPlayerState().getPlayContentType();
        switch (v.getId()) {
            case R.id.iv_song_cover:
            case R.id.iv_song_cover_small:
            case R.id.ll_play_small:
            case R.id.tv_song_name_small:
            case R.id.tv_artist_small:
                // Any tap on the cover, the mini bar or the small title text opens the now-playing
                // page for the current type and logs OPEN_PAGE under the sourceType root, with
                // cardPageName as the child.
                openNowPlaying(playType);
                SpUtil.sendEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(
                        cardPageName
                ).generatePath(), "OPEN_PAGE", null);
                break;
            case R.id.iv_do_favorite:
                handleStateAction(playType);
                break;
            case R.id.tv_next:
            case R.id.tv_next_small:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback.PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case R.id.tv_pre:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback.PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case R.id.iv_play_pause:
            case R.id.tv_play_pause_small:
                if (!NetUtils.checkThrottle("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback.PlayController.getInstance().togglePlayPause(true);
                break;
            case R.id.iv_player_play_list:
                if (playlistLayout == null) {
                    return;
                }

                // The data is reloaded before the overlay becomes visible. The current car page is
                // saved so that closing can restore it, and then the page is set to 601.
                refreshPlaylistData();
                ViewUtils.setVisibility(View.VISIBLE, playlistLayout);
                playlistShown = true;
                updateEventRegistration();
                previousCarPage = KwCarPlay.currentPage;
                KwCarPlay.setCurrentPage(601);
                break;
            case R.id.tv_big_playlist_back:
                if (playlistLayout == null) {
                    return;
                }
                // Hides the overlay and clears chapter registration. The car page is put back only
                // when a page was saved on open.
                ViewUtils.setVisibility(View.GONE, playlistLayout);
                playlistShown = false;

                updateEventRegistration();

                if (unsetCarPage != previousCarPage) {
                    KwCarPlay.setCurrentPage(previousCarPage);
                }
                break;
            case R.id.layout_karaoke_guide_big: {//去试听，去唱歌
                clickKaraoke(KaraokeEntryHelper.INSTANCE.getBigFeeType());
                break;
            }
            case R.id.layout_karaoke_small://mini试听view
                clickKaraoke(KaraokeEntryHelper.INSTANCE.getSmallFeeType());
                break;
            case R.id.layout_limit_control_small:
                // The same rule applies to both limit banners. A limit-free, unauthorized song
                // opens its limit-free page with a size-specific source; any other song opens the
                // VIP try page.
                if (isLimitFreeMusic()) {
                    handleLimitClick("xianmian_minibar");
                } else {
                    openVipTry();
                }
                break;
            case R.id.layout_limit_playcontrol_big:
                if (isLimitFreeMusic()) {
                    handleLimitClick("xianmian_playcontrol");
                } else {
                    openVipTry();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so other screens can open the same page by type. Types other than 1, 4 and 5 are
     * ignored.
     */
    public static void openNowPlaying(int playType) {
        if (playType == 1) {
            NowPlayingFragment.open();
        } else if (playType == 4) {
            TSNowPlayingFragment.open();
        } else if (playType == 5) {
            NowPlayingFmFragment.open();
        }
    }

    private void handlePlaylistClick(BaseRecyclerAdapter adapter, int position) {
        // If the player's content type no longer matches what the rows show, the rows are reloaded
        // first. The tap then dispatches on the adapter's type, using the tapped position.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayContentType() != playListAdapter.getPlayType()) {
            refreshPlaylistData();
        }
        int playType = playListAdapter.getPlayType();
        if (playType == 1) {
            playListMusic(adapter, position);
        } else if (playType == 4) {
            playTingshuChapter(position);
        }

    }


    /**
     * Further chapters are only requested when the chapter list is not a downloaded one.
     */
    private void loadMoreTingshu() {
        boolean tsDoodnload = app.playback.PlayController.getInstance().isTsListDownload();
        Logger.info("PlayController", "tsLoadMore isPlayDownload：" + tsDoodnload);
        if (!tsDoodnload) {
            // 只有是在线听书的时候，再使用刷新命令
            PlayerState2.getInstance().loadMoreChapters(true);
        }
    }

    private void scrollToTingshuPlaying() {
        int currentIndex = PlayerState2.getInstance().getCurrentIndex();
        // Scrolls only when the current index is within the loaded rows. The redraw afterwards
        // lets the row highlight follow the current chapter.
        if (playListAdapter != null && playListAdapter.getItemCount() > currentIndex) {
            playlistRecycler.scrollToPosition(currentIndex);
            playListAdapter.notifyDataSetChanged();
        }
    }


    private void scrollToPlayingMusic() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (music == null || playListAdapter == null || list == null) {
            return;
        }
        // indexOf returns -1 for a song that is not in the list, and then no scroll happens.
        int index = list.indexOf(music);
        if (index >= 0) {
            if (playlistRecycler != null) {
                playlistRecycler.scrollToPosition(index);
            }
        }
    }

    public void playTingshuChapter(int position) {
        // Tapping another chapter plays that chapter of the current book, provided it is within
        // the loaded list. Tapping the current chapter resumes it unless it is already playing or
        // buffering. In every case except a negative position, more chapters are requested
        // afterwards.
        if (position < 0) {
            return;
        }
        List<ChapterBean> beans = PlayerState2.getInstance().getChapters();
        if (PlayerState2.getInstance().getCurrentIndex() != position) {
            if (beans != null && beans.size() > position) {
                app.playback.PlayController.getInstance().playBookChapterAt(PlayerState2.getInstance().getCurrentBook(), beans, position, 0);
            }
        } else {
            PlayProxy.Status status = PlayerState2.getInstance().getStatus();
            if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                app.playback.PlayController.getInstance().continuePlay2(4, ContinuePlayFrom.PLAY_CONTROLLER_TS_CLICK);
            }
        }
        loadMoreTingshu();
    }

    public void playListMusic(BaseRecyclerAdapter adapter, int position) {
        // The position must be valid for both the tapped adapter and the player's list. A
        // different row starts that song, the current row resumes unless it is playing or
        // buffering, and the rows are then redrawn.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        int currentIndex = PlayerManager.getMusicControl().getCurrentPosIndex();
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (list == null || position >= list.size()) {
            return;
        }
        if (currentIndex != position) {
            Music music = list.getMusic(position);
            app.playback.PlayController.getInstance().playMusicDefault(music);
        } else {
            cn.zenrevik.service.PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
            if (status != cn.zenrevik.service.PlayProxy.Status.PLAYING
                    && status != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                app.playback.PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.PLAY_CONTROLLER_MUSIC_CLICK);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override // ChapterActionsListener
    public void scrollNextPage(boolean next) {
        // Page scrolling requested through chapter actions is only logged here, and the page index
        // reported back is fixed at 0.
        Logger.info("PlayController", " scrollNextPage isNext:" + next);
    }

    @Override // ChapterActionsListener
    public int getPageIndex() {
        return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only while seeking, the label follows the thumb, with progress treated as milliseconds.
        // For example, 125000 shows 2 minutes 5 seconds. Minutes are not wrapped, so 3725000 shows
        // 62 minutes 5 seconds.
        if (seeking) {
            int s = progress / 1000 % 60;
            int m = progress / 60000;

            String s2 = NumberUtils.format(context.getString(R.string.text_song_time), m, s);
            progressText.setText(s2);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking freezes progress updates, and tracking stops the state callbacks from clearing
        // seeking until the finger lifts.
        seeking = true;
        tracking = true;
    }

    /**
     * tracking is cleared here but seeking is left set. Until a player callback clears it,
     * onProgressChanged keeps formatting the thumb position, and updateProgress keeps skipping its
     * own progress writes. Chapter playback seeks through PlayerState2 and everything else
     * through PlayerManager. The value passed is in the units of the bar's max, which
     * updateProgress sets to the state's duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (PlayerStateManager.getInstance().getPlayerState().getPlayContentType() == 4) {
            PlayerState2.getInstance().seekTo(seekBar.getProgress());
        } else {
            PlayerManager.getMusicControl().seek(seekBar.getProgress());
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Hides whatever panel PanelManager currently holds, which is this controller's panel only if
     * this controller registered last.
     */
    public void hideCrossClient() {
        PanelManager.INSTANCE.hide();
    }

    /**
     * The same panel instance is created in the constructor, themed in applyTheme and given to
     * PanelManager on registration. It is null when the controller was built in basic mode.
     */
    public PlayControlPanel getCrossClientTip() {
        return crossClientTip;
    }

    /**
     * Call this before any cover or mini-bar tap, otherwise the logged OPEN_PAGE path starts from
     * a null root.
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
