/*
 * Keeps one shared PlayerState for whichever player is active: music (content type 1), books (type
 * 4) or FM (type 5). It listens to their event-bus and observer-manager callbacks and rebuilds
 * title, artist, cover, status, favourite flag and progress from the player that fired. The result
 * goes to registered state, progress and ready listeners and, when a broadcast is asked for, to
 * KwCarPlay. initPlayerState restores the last content type from preferences and attaches every
 * observer, and unregisterObservers detaches them. Start-up auto play waits on flags set by
 * separate events, so whichever event arrives last starts continuePlay2 once the host resumes.
 * Near the end of a try-listen song it can count plays, fade the volume, play a voice tip, open
 * the VIP page and move on to the next song.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import quality.QualityDialogHelper;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.DisplayUtils;
import cn.zenrevik.base.util.FmContentUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.base.util.UiThreadUtils;
import cn.zenrevik.base.util.PlayContentUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import tyr.TyrFavManager;
import tyr.TyrFavObserver;
import tyr.FavStatusCallback;

import app.playcontrol.PlayerState2;
import app.playcontrol.MusicPlayControl;
import playcontrol.CoverSource;

import book.BookObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import observer.FavoriteChangeObserver;
import observer.FmPlayControlObserver;
import observer.INowPlayingFmProgramObserver;
import observer.PlayerObserver;
import observer.PlayControlObserver;
import observer.ListItemObserver;

import m3.LoginListener;
import adapter.VipInfoObserver;
import adapter.MusicChangeListener;
import adapter.ILyricObserver;
import adapter.ActionObserver;

import playback.VirtualVipHelper;
import app.playback.MusicUtils;
import app.playback.PaySwitchManager;
import app.playback.QualityUtils;
import app.playback.CircleImageUtils;
import app.playback.ParamCallback;
import app.playback.PlayController;
import app.playback.ToastUtil;
import app.playback.CloudDriverUtil;
import app.playback.TrafficLimiter;
import app.playback.QualityOptions;
import app.playback.VoiceSaveDataUtil;
import app.playback.VoiceTypeUtil;

import voice.VoiceTipInfo;

import subscribe.SubscribeManager;
import subscribe.SubscribeApi;

import logging.Logger;
import player.PlayerManager;
import event.WebEventType;
import app.host.AppHost;
import app.host.AccountManagerKt;
import user.UserManager;
import bind.UserSession;
import registry.ObserverEvents;
import registry.ObserverManager;
import prefs.PreferenceUtils;
import event.EventBus;
import event.EventType;
import messages.MessageObserver;
import tingshu.PlayControlListener;
import ad.AdBindManager;
import ad.control.AdRegistry;
import splash.SplashState;
import fmfav.FmFavoriteApi;
import callback.Completion;

/**
 * Singleton reached through getInstance. All of its state is instance fields read and written by
 * the observer callbacks below, so every update goes through this one object.
 */
public class PlayerStateManager {

    private static final String TAG = "PlayerStateManager";

    /**
     * Counts progress callbacks since the last real play so that only every tenth one is logged.
     * It is static, but it is reset to 0 in onRealPlay.
     */
    private static long progressTick;
    //fm播控是否被初始化的状态
    private boolean fmPlayControlInit;
    //音乐播控是否被初始化的状态
    private boolean playControlInit;
    private boolean tingShuFailed;
    private boolean isPlayTsReady;
    /**
     * Set once a voice tip has started for the current song, so the tip plays at most once per
     * song. While it is set, onPlayStop does not advance to the next song, because the voice-tip
     * path does that itself. It is cleared in onRealPlay.
     */
    private boolean tryTipShown;
    /**
     * The song from the last real-play event. onProgress reads it to decide which try-listen voice
     * tip applies; until the first real play it is null, and onProgress returns early.
     */
    private Music nowPlayingMusic;
    /**
     * Current player volume rate during a fade. It restarts at 1.0 for each fade and is lowered on
     * every tick of lowerVolumeTimer.
     */
    private float voiceVolume;
    /**
     * True while a voice-tip MediaPlayer is active. The completion, error and 10-second timeout
     * paths each clear it, and the timeout only acts if it is still true.
     */
    private boolean voiceTipPlaying;
    /**
     * When set, each real play posts a toast naming the player type reported by the music control.
     */
    private boolean useIjkPlayer;
    private final int autoPlayDelay = 300;
    /**
     * HashSet listener sets: adding the same listener twice keeps one entry. Each set is iterated
     * directly while notifying, so a listener must not add or remove listeners from inside its own
     * callback.
     */
    private final HashSet<PlayFromListener> playFromListeners = new HashSet<>();
    private final HashSet<IntValueListener> intValueListeners = new HashSet<>();
    // 播放器是否被初始化的状态
    private boolean playerInited = false;
    /**
     * Set by setAutoPlay(true). tryAutoPlay needs both this and playerInited before it resumes any
     * content type.
     */
    private boolean autoPlay = false;
    /**
     * Starts true and is cleared when auto play fires or when setAutoPlay(false) is called.
     * tryAutoPlay returns at once while it is false, so start-up auto play runs at most once.
     */
    private boolean autoPlayWhenShow = true;
    /**
     * Set the first time a try-listen song passes 10 seconds, so its try-listen counter is raised
     * only once per song. It is reset in onRealPlay.
     */
    private boolean tryListenTipTriggered = false;
    /**
     * Timer of the current volume fade. fadeVolumeForVipTip replaces it, and resetVolume and
     * onRealPlay stop it.
     */
    private TickTimer lowerVolumeTimer = null;
    /**
     * Last content type announced to listeners. It starts at -1, so the first setPlayContentType
     * call fires onContentTypeChanged even if the stored type already matches.
     */
    private int playContentType = -1;
    private boolean paused = false;
    /**
     * The single state object handed to every listener. Listeners receive this same instance on
     * each call, not a snapshot.
     */
    private final PlayerState playerState = new PlayerState();
    private final HashSet<PlayerStateChangeListener> stateListeners = new HashSet<>();
    private final HashSet<PlayerProgressListener> progressListeners = new HashSet<>();
    private final HashSet<PlayerReadyListener> playerReadyListeners = new HashSet<>();
    /**
     * Deferred setAutoPlay(true), stored while the splash ad has not stopped and run later by
     * runPendingAutoPlay.
     */
    private Runnable pendingAutoPlay = null;
    /**
     * Allows only one deferred auto play to be stored. Once set, later setAutoPlay(true) calls
     * made while the ad is still running just return.
     */
    private boolean adRetried = false;
    boolean firstSwitch = true;
    boolean secondSwitch = true;
    boolean thirdSwitch = true;
    /**
     * loginBound and adBindDone make an automatic login bind the account and the ad device only
     * once per session. onUserLogout clears both, so the next login binds again.
     */
    private boolean loginBound = false;
    private boolean adBindDone = false;
    /**
     * Start time of the current wait for the main screen in showPayVipDialog. It is reset to 0 on
     * each call, and the first retry task fills it in.
     */
    private long vipDialogStartTime = 0L;

    /**
     * Player-level observer. On each ready event it applies the background-interception flag and
     * audio attributes. Only the first ready event marks the player as initialised and tries auto
     * play.
     */
    PlayerObserver playerObserver = new PlayerObserver() {
        @Override
        public void onPlayerReady() {
            Logger.debug(TAG, "IPlayerObserver_ready");
            // The audio attributes come from the host and may be null. In that case the player
            // keeps whatever attributes it already had.
            AudioAttributes audioAttributes = AccountManagerKt.appHost.getAudioAttributes();
            boolean autoPalyInLaunch = AppSettingPrefs.INSTANCE.isMainTabPageSaveState();
            Logger.debug(TAG, "IPlayerObserver_ready AutoPalyInLaunch  = " + autoPalyInLaunch);
            // Background playback is held back while start-up auto play is off; this is set on
            // every ready event, not only the first.
            PlayerManager.getMusicControl().setBackgroundIntercepted(!autoPalyInLaunch);
            if (audioAttributes != null) {
                Logger.debug(TAG, "设置 Attributes");
                PlayerManager.getMusicControl().setAudioAttributes(audioAttributes);
            }
            // The first ready event is the one that counts for start-up: it sets playerInited and
            // asks for auto play. Later ready events only refresh attributes and notify ready
            // listeners.
            if (!playerInited) {
                playerInited = true;
                Logger.verbose("acmelog", "_autoPlay playerInitEnd");
                autoPlayFrom("IPlayerObserver_ready");
            }
            // Marked ready before ready listeners are notified, so a listener that reads the state
            // in its callback already sees ready = true.
            playerState.setReady(true);
            notifyPlayerReady();
        }
    };

    /**
     * Music-control observer. Each event updates playerState from the music control and starts or
     * stops the progress timer, which drives refreshProgressInfo every 300 ms while music plays.
     */
    private final PlayControlObserver playControlObserver = new MusicChangeListener() {

        @Override
        public void onPlayStop(boolean autoPlayNext) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_PlayStop");
            // Song info is only rebuilt while music is the active content type, so a music stop
            // does not overwrite an FM or book display.
            if (playerState.getPlayContentType() == 1) {
                refreshPlayStateDefault();
            }
            // progressRefreshTimer is set to null by unregisterObservers, so every use guards
            // against null.
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
            // Advances only when the player asks for the next song and no voice tip is running.
            // When a tip is running, completeVoiceTipPlay or the tip timeout calls playNext
            // instead.
            if (autoPlayNext && !tryTipShown) {
                Music music = PlayerManager.getMusicControl().getCurrentMusic();
                int tryEndPauseTime = PaySwitchManager.getInstance().getTryEndPauseTime();
                // A non-VIP try-listen song that is not full-play, with a try-end pause of 1 to 15
                // seconds, shows the VIP page and waits before moving on. With a pause of 0 or
                // more than 15 it plays the next song immediately.
                if (!UserManager.isVip() && tryEndPauseTime > 0 && tryEndPauseTime <= 15
                        && music != null && music.isTryListen() && !music.isFullPlay()) {
                    PaySwitchManager.getInstance().onTryEnd();
                    getInstance().showPayVipDialog(false);
                    // The pause is given in seconds; for example, a tryEndPauseTime of 5 delays
                    // playNext by 5000 ms.
                    EventBus.getInstance().postDelayed(tryEndPauseTime * 1000, new EventBus.Task() {
                        @Override
                        public void call() {
                            PlayController.getInstance().playNext();
                        }
                    });
                } else {
                    PlayController.getInstance().playNext();
                }
            }
            KwCarPlay.notifyTip("");
            // KwCarPlay gets 0 when the player wants to move to the next song and 1 otherwise.
            // onPlayFailed sends 2.
            int autoPlayNextMusic = autoPlayNext ? 0 : 1;
            KwCarPlay.notifyPlayStop(KwApp.getInstance(), autoPlayNextMusic);
        }

        @Override
        public void onMusicChanged(Music music) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_Play");
            // A song change clears any earlier error code, rebuilds the song info with a broadcast
            // and re-reads the favourite state for the new song.
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            refreshPlayStateDefault();
            updateSongFavState();
            // Songs with payType 2 mark the player config as played as soon as they become
            // current. updateSongFavState also disables favouriting for this pay type.
            if (music.payType == 2) {
                AccountManagerKt.appHost.getPlayerConfig().setPlayed(true);
            }
        }

        @Override
        public void onPause() {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_Pause");
            // Unlike onPlayStop, a pause stops the progress timer but never moves to another song.
            setPaused(true);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            if (playerState.getPlayContentType() == 1) {
                refreshPlayStateDefault();
            }
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
            KwCarPlay.notifyTip("");
        }

        @Override
        public void onContinue() {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_Continue");
            PlayController.getInstance().markPlayEvent("Music IPlayControlObserver_Continue");
            setPaused(false);
            PlayController.getInstance().setLoading(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            refreshPlayStateDefault();
            if (progressRefreshTimer != null) {
                // Restarts progress refreshes every 300 ms. The same interval is used for real
                // play and for book playback.
                progressRefreshTimer.startUnlimited(300);
            }
            KwCarPlay.notifyTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onVolumeChanged(int volume) {
            AccountManagerKt.appHost.getPlayerConfig().setVolume(volume);
            KwCarPlay.notifyVolume(volume);
        }

        @Override
        public void onRealPlay(Music music) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_RealPlay");
            setPaused(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            // Player type 1 is reported with one label and any other type with the other.
            if (useIjkPlayer) {
                ToastUtil.postToast(PlayerManager.getMusicControl().getPlayerType() == 1 ? "ijk播放器" : "腾讯播放器");
            }
            // Resetting the counter makes the first progress callback of each song hit the
            // every-tenth log line.
            progressTick = 0L;
            PlayController.getInstance().markPlayEvent("Music IPlayControlObserver_RealPlay");
            PlayController.getInstance().setLoading(false);

            AppHost appHost = AccountManagerKt.appHost;
            // Resets the host player config for the new song before marking it as played.
            appHost.getPlayerConfig().resetState();
            appHost.getPlayerConfig().setPlayed(true);
            // Only music content updates the recent list and starts the progress timer. A
            // real-play event while another content type is active stops the music control, so two
            // players do not sound together.
            if (getPlayerState().getPlayContentType() == 1) {
                MainActivity mainActivity = MainActivity.getActiveInstance();
                if (mainActivity != null) {
                    mainActivity.showPlaySuccessTip();
                }
                refreshPlayStateDefault();
                int musicType = music.musicType;
                String key;
                if (musicType == 1) {
                    key = "黑胶最近播放";
                } else if (musicType == 3) {
                    key = "51最近播放";
                } else {
                    key = "最近播放";
                }
                // Music types 1 and 3 have their own recent lists; all others share "最近播放".
                MusicList myfav = PlayerManager.getListManager().getList(key);
                // Removing an existing entry first means the song appears once in the recent list
                // and moves to the front when MusicUtils.addToRecentPlay adds it again.
                if (myfav != null && myfav.indexOf(music) >= 0) {
                    int index = myfav.indexOf(music);
                    PlayerManager.getListManager().removeAt(key, index);
                }
                // 列表已满时删除最后一首
                if (myfav != null && myfav.size() >= ListType.LIST_RECENTLY_PLAY.getMaxSize()) {
                    // Trimming the last entry before adding keeps the list within the maximum size
                    // of the recently-played list type. For example, a full list of that size that
                    // does not hold the song loses its oldest song, then gains the new one.
                    int index = myfav.size() - 1;
                    PlayerManager.getListManager().removeAt(key, index);
                }
                MusicUtils.addToRecentPlay(music);
                if (progressRefreshTimer != null) {
                    progressRefreshTimer.startUnlimited(300);
                }
            } else {
                PlayerManager.getMusicControl().stop();
            }
            // A new song ends any volume fade left over from a voice tip on the previous song.
            if (lowerVolumeTimer != null) {
                lowerVolumeTimer.stop();
            }
            // A quality trial type set on the quality manager, with trial points left, switches
            // playback to the matching quality. An empty type or zero points leaves the quality as
            // it is.
            String qualitySwitch = PlayerManager.getQualityManager().getTryType();
            if (!TextUtils.isEmpty(qualitySwitch) && PlayerManager.getQualityManager().getRemainingPoints() > 0) {
                switch (qualitySwitch) {
                    case "TYR_SUPER_QUALITY":
                        PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                        break;
                    case "TYR_HR":
                        PlayController.getInstance().setQuality(MusicQuality.HIRES.ordinal());
                        break;
                    case "TYR_FLAC":
                        PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        break;
                    default:
                        break;
                }
            }
            // Per-song voice-tip flags are cleared here, so each new song can count its try-listen
            // play and show its tip again.
            nowPlayingMusic = music;
            tryTipShown = false;
            tryListenTipTriggered = false;
            KwCarPlay.notifyTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            // Checked on every real play, so the quality-versus-sound-effect dialog can appear
            // again for each affected song.
            checkGalaxyQualityDialog(music);
        }

        @Override
        public void onReadyPlay(Music music, int playsource) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_ReadyPlay source:" + playsource + " mPlayControlInit：" + playControlInit);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            if (playerState.getPlayContentType() == 1) {
                TrafficLimiter.INSTANCE.showQualityToast();
                resetQualityIfUnavailable(music);
                AccountManagerKt.appHost.getPlayerConfig().setPlayed(true);
                // The first music ready event after start-up loads song info, progress and
                // favourite state without a broadcast, and only then may auto play. Later ready
                // events take the else branch.
                if (!playControlInit) {
                    playControlInit = true;
                    updateSongInfoDefault(false, false, false);
                    updateProgressInfo(false);
                    updateSongFavState();
                    Logger.verbose("acmelog", "_autoPlay mPlayControlInit");
                    if (playsource == 1) {
                        autoPlayFrom("IPlayControlObserver_ReadyPlay");
                    }
                } else {
                    // updateNotify is true here, so when the broadcast flag is also set, a PLAYING
                    // or STOP status is shown as INIT in updateSongInfo.
                    updateSongInfo(true, false, false, playsource == 2 || playsource == 3);
                    updateProgressInfo(true);
                    updateSongFavState();
                    // Wraps the single song in a list for QualityUtils.checkQuality, using an
                    // anonymous ArrayList subclass.
                    QualityUtils.checkQuality(new ArrayList<Music>() {{
                        add(music);
                    }});
                }
            }
        }

        @Override
        public void onSeek(int position) {
            // Seek refreshes the state and progress first, then tells state listeners the new
            // position, so they read up-to-date progress.
            super.onSeek(position);
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_Seek " + position);
            refreshPlayStateDefault();
            refreshProgressInfo();
            notifySeek(position);
        }

        // Called for each progress update. Apart from the traffic toast and sampled logging, it
        // only handles try-listen voice tips. It returns early if voice tips are disabled, no song
        // has really played yet, or saved voice data is disabled.
        @Override
        public void onProgress(int currPos, int loadPos) {
            TrafficLimiter.INSTANCE.showTrafficToast();
            // With the counter reset per song, logging happens on progress callbacks 1, 11, 21 and
            // so on.
            if (progressTick % 10L == 0L) {
                Logger.info(TAG, NumberUtils.format("playControlObserver IPlayControlObserver_Progress playPos:%s bufferPos:%s ", currPos, loadPos));
            }
            progressTick++;

            if (!VoiceTypeUtil.getInstance().isEnabled()) {
                return;
            }

            if (nowPlayingMusic == null) {
                return;
            }

            if (!VoiceSaveDataUtil.getInstance().isEnabled()) {
                return;
            }

            // 试听快结束时播放语音提示
            if (QualityUtils.isTryListenMusic(nowPlayingMusic) && VoiceTypeUtil.getInstance().isTypeOpen(VoiceTypeUtil.TYPE_VIP)) {
                // After 10 seconds of play (currPos is in milliseconds) the VIP try-listen counter
                // goes up by one, once per song.
                if (currPos > 10000) {
                    if (!tryListenTipTriggered) {
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVipTryListenNum() + 1;
                        tryListenTipTriggered = true;
                        Logger.info(TAG, "语音提示log  会员试听tryListenNum：" + tryListenNum);
                        VoiceSaveDataUtil.getInstance().setVipTryListenNum(tryListenNum);
                    }
                }
                // Milliseconds left until the try range ends. The tip path opens when 3000 ms or
                // less remain.
                int remainingPlayTime = PlayerManager.getMusicControl().getTryEndPos() - currPos;
                VoiceTipInfo voiceTypeBean;
                voiceTypeBean = VoiceTypeUtil.getInstance().getVoiceType(VoiceTypeUtil.TYPE_VIP);
                if (remainingPlayTime <= 3000) {
                    if (!tryTipShown) {
                        if (voiceTypeBean != null) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getVipTryListenNum();//试听播放次数
                            int maxTip = voiceTypeBean.getThreshold();//提示间隔
                            int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getVipTipPlayNum();
                            Logger.info(TAG, "语音提示log VIP试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            // The tip plays when the saved try-listen count is a multiple of the
                            // threshold and fewer than getMaxTip tips have played. For example,
                            // with threshold 3 and max 2, counts 3 and 6 play tips and count 9
                            // does not.
                            if ((newTryListenNum % maxTip == 0) && tryListenPlayNum < voiceTypeBean.getMaxTip()) {
                                VoiceSaveDataUtil.getInstance().setVipTipPlayNum(tryListenPlayNum + 1);
                                tryTipShown = true;
                                // The fade is started over the remaining try time before the tip
                                // starts. playVoiceTip then pauses the music control while the tip
                                // audio plays.
                                fadeVolumeForVipTip(remainingPlayTime);
                                playVoiceTip(voiceTypeBean.getUrl());
                            }
                        }
                    }
                }
            } else if (nowPlayingMusic.payType == 1 && !UserManager.isVip() && VoiceTypeUtil.getInstance().isTypeOpen(VoiceTypeUtil.TYPE_VINYL)) {
                if (currPos > 10000) {//试听十秒后的播放次数
                    if (!tryListenTipTriggered) {
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVinylTryListenNum() + 1;
                        tryListenTipTriggered = true;
                        Logger.info(TAG, "语音提示log  黑胶限免试听tryListenNum：" + tryListenNum);
                        VoiceSaveDataUtil.getInstance().setVinylTryListenNum(tryListenNum);
                    }
                }
                int remainingPlayTime = PlayerManager.getMusicControl().getTryEndPos() - currPos;
                VoiceTipInfo voiceTypeBean;
                voiceTypeBean = VoiceTypeUtil.getInstance().getVoiceType(VoiceTypeUtil.TYPE_VINYL);
                if (remainingPlayTime <= 3000) {
                    if (!tryTipShown) {
                        if (voiceTypeBean != null) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getVinylTryListenNum();//试听播放次数
                            int maxTip = voiceTypeBean.getThreshold();//提示间隔
                            int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getVinylTipPlayNum();
                            Logger.info(TAG, "语音提示log 黑胶试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "MaxTip" + voiceTypeBean.getMaxTip());
                            if ((newTryListenNum % maxTip == 0) && tryListenPlayNum < voiceTypeBean.getMaxTip()) {
                                VoiceSaveDataUtil.getInstance().setVinylTipPlayNum(tryListenPlayNum + 1);
                                tryTipShown = true;
                                fadeVolumeForVipTip(remainingPlayTime);
                                playVoiceTip(voiceTypeBean.getUrl());
                            }
                        }
                    }
                }
            } else if (!UserManager.isVip() && !PlayerManager.getQualityManager().hasQualityRight()) { // 不是会员用户
                if (PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.HIRES.ordinal()) {
                    if (currPos > 10000) {
                        if (!tryListenTipTriggered) {
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getHrTryListenNum() + 1;
                            tryListenTipTriggered = true;
                            Logger.info(TAG, "语音提示log  Hr试听tryListenNum：" + tryListenNum);
                            VoiceSaveDataUtil.getInstance().setHrTryListenNum(tryListenNum);
                        }
                    }
                    int remainingPlayTime = PlayerManager.getMusicControl().getTryEndPos() - currPos;
                    VoiceTipInfo voiceTypeBean;
                    voiceTypeBean = VoiceTypeUtil.getInstance().getVoiceType(VoiceTypeUtil.TYPE_HR);
                    if (remainingPlayTime <= 3000) {
                        if (!tryTipShown) {
                            if (voiceTypeBean != null) {
                                int remainingPoint = PlayerManager.getQualityManager().getRemainingPoints();
                                int newTryListenNum = VoiceSaveDataUtil.getInstance().getHrTryListenNum();//试听播放次数
                                int maxTip = voiceTypeBean.getThreshold();//提示间隔
                                int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getHrTipPlayNum();
                                Logger.info(TAG, "语音提示log  Hr试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "remainingPoint:" + remainingPoint);

                                // For the quality tips, having no trial points left also plays the
                                // tip, whatever the count. The limit on the number of tips still
                                // applies.
                                if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < voiceTypeBean.getMaxTip()) {
                                    VoiceSaveDataUtil.getInstance().setHrTipPlayNum(tryListenPlayNum + 1);
                                    tryTipShown = true;
                                    fadeVolumeForVipTip(remainingPlayTime);
                                    playVoiceTip(voiceTypeBean.getUrl());
                                }
                            }
                        }
                    }
                } else if (PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.LOSSLESS.ordinal()) {
                    if (currPos > 10000) {
                        if (!tryListenTipTriggered) {
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getFlacTryListenNum() + 1;
                            tryListenTipTriggered = true;
                            Logger.info(TAG, "语音提示log  flac试听tryListenNum：" + tryListenNum);
                            VoiceSaveDataUtil.getInstance().setFlacTryListenNum(tryListenNum);
                        }
                    }
                    int remainingPlayTime = PlayerManager.getMusicControl().getTryEndPos() - currPos;
                    VoiceTipInfo voiceTypeBean;
                    voiceTypeBean = VoiceTypeUtil.getInstance().getVoiceType(VoiceTypeUtil.TYPE_FLAC);
                    if (remainingPlayTime <= 3000) {
                        if (!tryTipShown) {
                            if (voiceTypeBean != null) {
                                int newTryListenNum = VoiceSaveDataUtil.getInstance().getFlacTryListenNum();//试听播放次数
                                int maxTip = voiceTypeBean.getThreshold();//提示间隔
                                int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getFlacTipPlayNum();
                                int remainingPoint = PlayerManager.getQualityManager().getRemainingPoints();
                                Logger.info(TAG, "语音提示log  flac试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                                if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < voiceTypeBean.getMaxTip()) {
                                    VoiceSaveDataUtil.getInstance().setFlacTipPlayNum(tryListenPlayNum + 1);
                                    tryTipShown = true;
                                    fadeVolumeForVipTip(remainingPlayTime);
                                    playVoiceTip(voiceTypeBean.getUrl());
                                }
                            }
                        }
                    }

                } else if (PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.PERFECT.ordinal()) {
                    if (currPos > 10000) {
                        if (!tryListenTipTriggered) {
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getPerfectTryListenNum() + 1;
                            tryListenTipTriggered = true;
                            Logger.info(TAG, "语音提示log  prefect试听tryListenNum：" + tryListenNum);
                            VoiceSaveDataUtil.getInstance().setPerfectTryListenNum(tryListenNum);
                        }
                    }

                    int remainingPlayTime = PlayerManager.getMusicControl().getTryEndPos() - currPos;
                    VoiceTipInfo voiceTypeBean;
                    voiceTypeBean = VoiceTypeUtil.getInstance().getVoiceType(VoiceTypeUtil.TYPE_PERFECT);
                    if (remainingPlayTime <= 3000) {
                        if (!tryTipShown) {
                            if (voiceTypeBean != null) {
                                int newTryListenNum = VoiceSaveDataUtil.getInstance().getPerfectTryListenNum();//试听播放次数
                                int maxTip = voiceTypeBean.getThreshold();//提示间隔
                                int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getPerfectTipPlayNum();
                                int remainingPoint = PlayerManager.getQualityManager().getRemainingPoints();
                                Logger.info(TAG, "语音提示log  prefect试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                                if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < voiceTypeBean.getMaxTip()) {
                                    VoiceSaveDataUtil.getInstance().setPerfectTipPlayNum(tryListenPlayNum + 1);
                                    tryTipShown = true;
                                    fadeVolumeForVipTip(remainingPlayTime);
                                    playVoiceTip(voiceTypeBean.getUrl());
                                }

                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPreStart(Music music, boolean startPlay) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setLoading(false);
            playerState.setErrorCode(PlayDelegate.ErrorCode.SUCCESS);
            refreshPlayState(true, false);
        }

        //播放失败
        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_PlayFailed");
            setPaused(false);
            TrafficLimiter.INSTANCE.setSwitchingQuality(false);
            PlayController.getInstance().setLoading(false);
            // The code is stored even when music is not the active content type, but only the
            // music branch rebuilds the displayed state.
            playerState.setErrorCode(code);
            if (playerState.getPlayContentType() == 1) {
                refreshPlayState(false, true);
                if (progressRefreshTimer != null) {
                    progressRefreshTimer.stop();
                }
            }

            KwCarPlay.notifyTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            // The value 2 marks a stop caused by failure in the same KwCarPlay call that
            // onPlayStop uses with 0 and 1.
            KwCarPlay.notifyPlayStop(KwApp.getInstance(), 2);

            if (code == PlayDelegate.ErrorCode.NOCOPYRIGHT) {
                CloudDriverUtil.INSTANCE.playCurrentOrWarn();
            }
            if (code == PlayDelegate.ErrorCode.NEED_SUPER_VIP) {
                PlayController.getInstance().showSuperVipTip();
            }
            // A play intercepted by the user ends the hold on background playback.
            if (code == PlayDelegate.ErrorCode.INTERCEPT_BY_USER) {
                Logger.debug(TAG, "playControlObserver IPlayControlObserver_PlayFailed 主动拦截播放");
                PlayerManager.getMusicControl().setBackgroundIntercepted(false);
            }
        }

        @Override
        public void onWaitForBuffering() {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_WaitForBuffering");
        }

        @Override
        public void onWaitForBufferingFinish() {
            Logger.debug(TAG, "playControlObserver IPlayControlObserver_WaitForBufferingFinish");
        }
    };

    /**
     * Lyric observer. It handles head-picture downloads and forwards lyrics to the media session
     * service when that service exists.
     */
    MessageObserver lyricObserver = new ILyricObserver() {

        @Override
        public void onHeadPic(LyricsDefine.DownloadStatus status, String url) {
            Logger.info(TAG, "[ILyricObserver_HeadPic] " + status);
            // A successful download sets the local cover to the path, and a failed one clears it.
            // Either way cover listeners are told on the UI thread.
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                setLocalCoverImage(url);
            } else if (status == LyricsDefine.DownloadStatus.FAILED) {
                setLocalCoverImage(null);
            } else if (status == LyricsDefine.DownloadStatus.BEGIN) {
                // A download that begins with no URL clears the cover at once. One that begins
                // with a URL keeps the old cover until success or failure.
                if (url == null) {
                    setLocalCoverImage(null);
                }
            }
        }

        @Override
        public void onLyrics(LyricsDefine.DownloadStatus status, Lyrics downloadLyrics, Lyrics lyrics, boolean cacheUsed) {
            Logger.info(TAG, "[ILyricObserver_Lyrics] " + status);
            KwMediaSessionService kwMediaSessionService = KwMediaSessionService.getInstance();
            if (kwMediaSessionService == null) {
                Logger.warn(TAG, "[ILyricObserver_Lyrics] KwMediaSessionService is null");
                return;
            }
            kwMediaSessionService.updateLyrics(downloadLyrics, status);
        }
    };

    /**
     * Music-list observer. Which list changed decides what is refreshed.
     */
    MessageObserver playlistObserver = new ActionObserver() {

        @Override
        public void onListChanged(String type, List<Music> deleted, List<Music> musics) {
            // A change to my-favourite refreshes the favourite flag and, if media session is
            // enabled and running, its metadata.
            if (ListType.LIST_MY_FAVORITE.getListId().equals(type)) {
                updateSongFavState();
                KwMediaSessionService kwMediaSessionService = KwMediaSessionService.getInstance();
                if (AccountManagerKt.appHost.getPlayerConfig().isMediaSessionEnabled() && kwMediaSessionService != null) {
                    kwMediaSessionService.updateMetadata(false, false);
                }
            } else if ("list.temporary".equals(type)) {
                if (playerState.getPlayContentType() == 1) {
                    refreshPlayStateDefault();
                }
                updateSongFavState();
                refreshProgressInfo();
            } else if (ListType.LIST_RADIO.getListId().equals(type)) {
                refreshPlayStateDefault();
                updateSongFavState();
                refreshProgressInfo();
                resumeRadioList(musics);
            }
        }

        @Override
        public void onListInserted(String listName) {
            if (ListType.LIST_MY_FAVORITE.getListId().equals(listName)) {
                updateSongFavState();
            }
        }

        @Override
        public void onListRemoved(String listName) {
            if (ListType.LIST_MY_FAVORITE.getListId().equals(listName)) {
                updateSongFavState();
            }
        }

        @Override
        public void onListsLoaded() {
            updateSongFavState();
        }
    };

    /**
     * Only a change to favourite = true refreshes the flag, and reset events are ignored. Other
     * paths, such as the my-favourite list events, cover removals.
     */
    private final FavoriteChangeObserver favoriteChangeObserver = new FavoriteChangeObserver() {
        @Override
        public void onFavoriteReset() {

        }

        @Override
        public void onFavoriteChanged(boolean isFav) {
            if (isFav) {
                updateSongFavState();
            }
        }
    };

    /**
     * FM-control observer. Most events rebuild FM info through refreshFmState, which sets content
     * type 5 and broadcasts the state.
     */
    private FmPlayControlObserver fmPlayControlObserver = new FmPlayControlObserver() {

        @Override
        public void onReadyPlay(FMContent fmContent) {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");
            // Ready events are acted on only while FM is the active content type.
            if (playerState.getPlayContentType() == 5) {
                AccountManagerKt.appHost.getPlayerConfig().setPlayed(true);
                // The first FM ready event sets fmPlayControlInit, loads state and favourite, asks
                // for auto play and returns. Later ones only refresh state and favourite.
                if (!fmPlayControlInit) {
                    fmPlayControlInit = true;
                    if (playerState.getPlayContentType() == 5) {
                        refreshFmState();
                        fetchFmFavorite(fmContent);
                    }
                    Logger.verbose("acmelog", "_autoPlay mFmPlayControlInit");
                    autoPlayFrom("IPlayControlObserver_ReadyPlay-fm");
                    return;
                }
                refreshFmState();
                fetchFmFavorite(fmContent);
            }
        }

        @Override
        public void onPreStart(FMContent fmContent, boolean isAuto) {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setLoading(false);
            updateFmInfo(true);
            fetchFmFavorite(fmContent);
        }

        @Override
        public void onPause() {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            setPaused(true);
            if (playerState.getPlayContentType() == 5) {
                refreshFmState();
            }
        }

        @Override
        public void onWaitForBuffering() {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            refreshFmState();
        }

        // FM shows no moving progress, so continue and real play stop the progress timer instead
        // of starting it.
        @Override
        public void onContinue() {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            PlayController.getInstance().markPlayEvent("Fm IPlayControlObserver_Continue");
            setPaused(false);
            PlayController.getInstance().setLoading(false);
            refreshFmState();
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
        }

        @Override
        public void onWaitForBufferingFinish() {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            refreshFmState();
        }

        @Override
        public void onPlayStop() {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            refreshFmState();
        }

        // While FM is active, a failure is shown as a toast of the error code's enum name.
        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            setPaused(false);
            PlayController.getInstance().setLoading(false);
            if (playerState.getPlayContentType() == 5) {
                refreshFmState();
                ToastUtil.postToast(code.name());
            }
        }

        @Override
        public void onRealPlay(FMContent fmContent) {
            Logger.debug(TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            PlayController.getInstance().markPlayEvent("Fm IPlayControlObserver_RealPlay");
            setPaused(false);
            PlayController.getInstance().setLoading(false);
            refreshFmState();
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
        }
    };

    /**
     * VIP observer. It reports load results to KwCarPlay and may restart a song after VIP status
     * changes.
     */
    private VipInfoObserver vipObserver = new VipInfoObserver() {
        @Override
        public void onLoadFailed(int errorcode, String msg) {
            super.onLoadFailed(errorcode, msg);
            KwCarPlay.notifyVipLoaded(false, msg);
            Logger.info(TAG, "IVIPMgrObserver_OnLoadFaild " + errorcode + " msg " + msg);
        }

        @Override
        public void onLoaded(List<VipUserInfo> vipUserInfoList) {
            Logger.info(TAG, "IVipMgrObserver_OnLoaded ");
            MusicPlayControl playController = PlayerManager.getMusicControl();
            // When a VIP user's music is playing a try-listen song and background playback is not
            // held back, the song is replayed from its current position through
            // PlayController.playFrom.
            if (playController != null && UserManager.isVip()) {
                if (playerState.getPlayContentType() == 1) {
                    if (playerState.getStatus() == PlayerState.Status.PLAYING) {
                        Music music = playController.getCurrentMusic();
                        if (QualityUtils.isTryListenMusic(music)) {
                            if (!PlayerManager.getMusicControl().isBackgroundIntercepted()) {
                                int currentPos = playController.getCurrentPos();
                                PlayController.getInstance().playFrom(playController.getCurrentMusic(), currentPos, PlayFrom.OTHER.getCode());
                            }
                        }
                    }
                }
            }
            // Ad hidden state is refreshed after every successful VIP load, even when no song was
            // replayed.
            AdBindManager.getInstance().refreshHidden();
            KwCarPlay.notifyVipLoaded(true, "成功");
        }
    };

    /**
     * Login observer. It passes login and logout on to onUserLogin and onUserLogout.
     */
    private LoginListener userInfoObserver = new LoginListener() {
        @Override
        public void onLogout(boolean login, String userName, int errCode) {
            onUserLogout(login, userName, errCode);
            // On logout the saved download quality preference is set back to 0.
            PreferenceUtils.putInt("", "new_music_quality_when_download", 0, false);
            Logger.info(TAG, "LogOut set dwn quality def");
        }

        @Override
        public void onLogin(boolean login, String userName, String userSessionId) {
            onUserLogin(login, userName, userSessionId);
        }
    };

    /**
     * Book observer. It keeps the favourite flag in line with the subscription state of the book
     * now playing.
     */
    BookObserver bookObserver = new BookObserver() {

        @Override
        public void onBookListChanged() {
            if (playerState.getPlayContentType() == 4) {
                subscribeCurrentBook();
            }
        }

        @Override
        public void onSubscribeChanged(BookBean book, boolean isSubscribe) {
            if (playerState.getPlayContentType() == 4) {
                BookBean curBook = PlayerState2.getInstance().getCurrentBook();
                // Only a change for the book now playing, matched by book id, changes the flag and
                // rebuilds the book info without a broadcast.
                if (curBook != null && curBook.mBookId == book.mBookId) {
                    if (isSubscribe) {
                        Logger.info(TAG, "已订阅");
                        Logger.debug("Tag", "测试收藏 6：true");
                        playerState.setFavorite(true);
                    } else {
                        Logger.debug("Tag", "测试收藏 7：false");
                        playerState.setFavorite(false);
                    }

                    updateTingShuInfo(false, false);
                }
            }
        }
    };

    /**
     * Any list-item removal or update rebuilds the song state with a broadcast, whatever the
     * content type.
     */
    private ListItemObserver progressObserver = new ListItemObserver() {
        @Override
        public void onItemRemoved(long id, boolean del) {
            refreshPlayStateDefault();
        }

        @Override
        public void onItemUpdated(long id) {
            refreshPlayStateDefault();
        }
    };

    /**
     * A Tyr favourite change re-queries the status only for the current song with musicType 1
     * while music is active. Other songs use the my-favourite list instead.
     */
    private TyrFavObserver favStatusObserver = new TyrFavObserver() {

        @Override
        public void onFavChanged() {
            if (playerState.getPlayContentType() != 1) {
                return;
            }
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            if (music != null && music.musicType == 1) {
                fetchSongFavStatus(music);
            }
        }
    };

    /**
     * The FM programme name is shown as the artist line and sent to listeners without a broadcast.
     */
    private MessageObserver fmProgramObserver = new INowPlayingFmProgramObserver() {
        @Override
        public void onProgramUpdate(String name) {
            Logger.debug(TAG, "IFmProgramObserver_update " + name);
            playerState.setArtist(name);
            notifyPlayerStateChange(false);
        }
    };

    /**
     * Each tick of progressRefreshTimer refreshes progress with reset = false.
     */
    private TickTimer.TickListener refreshTickListener = new TickTimer.TickListener() {
        @Override
        public void onTick(TickTimer tickTimer) {
            refreshProgressInfo();
        }
    };

    /**
     * Book-player observer. It mirrors PlayerState2 into playerState, and most events broadcast
     * through updateTingShuProgress.
     */
    private PlayControlListener tingShuPlayObserver = new PlayControlListener() {
        @Override
        public void onPlayStop(boolean autoPlayNext) {
            super.onPlayStop(autoPlayNext);
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_PlayStop");
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
            // Book progress is only rebuilt while books are the active content type (4).
            if (playerState.getPlayContentType() == 4) {
                updateTingShuProgress(false);
            }
        }

        @Override
        public void onReadyPlay() {
            super.onReadyPlay();
            // A book ready event while books are active re-queries the subscription and rebuilds
            // the info. The subscription query rebuilds it again when its answer arrives.
            if (playerState.getPlayContentType() == 4) {
                AccountManagerKt.appHost.getPlayerConfig().setPlayed(true);
                Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_ReadyPlay");
                subscribeCurrentBook();
                updateTingShuInfo(false, true);
                refreshProgressInfo();
            }
        }

        // A failure while books are not the active type stops PlayerState2, so the book player
        // does not keep running in the background.
        @Override
        public void onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode code, long chapterId, long bookId) {
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_PlayFailed" + PlayerState2.getInstance().getStatus() + code.name());
            PlayerStateManager.this.setPaused(false);
            PlayController.getInstance().setLoading(false);
            if (getPlayerState().getPlayContentType() == 4) {
                tingShuFailed = true;
                updateTingShuProgress(false);
                if (progressRefreshTimer != null) {
                    progressRefreshTimer.stop();
                }
            } else {
                PlayerState2.getInstance().stop();
            }

            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPreStart(boolean isAuto) {
            super.onPreStart(isAuto);
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_PreSart buffering" + isAuto);
            PlayController.getInstance().setLoading(false);
            updateTingShuInfo(isAuto, false);
        }

        @Override
        public void onPause() {
            super.onPause();
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_Pause");
            PlayerStateManager.this.setPaused(true);
            if (playerState.getPlayContentType() == 4) {
                updateTingShuProgress(false);
            }
            if (progressRefreshTimer != null) {
                progressRefreshTimer.stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBuffering() {
            super.onWaitForBuffering();
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuProgress(false);
        }

        @Override
        public void onContinue() {
            super.onContinue();
            PlayController.getInstance().markPlayEvent("Tingshu IPlayControlObserver_Continue");
            PlayerStateManager.this.setPaused(false);
            PlayController.getInstance().setLoading(false);
            tingShuFailed = false;
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_Continue");
            if (progressRefreshTimer != null) {
                progressRefreshTimer.startUnlimited(300);
            }
            updateTingShuProgress(false);
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_RealPlay");
            PlayController.getInstance().markPlayEvent("Tingshu IPlayControlObserver_RealPlay");
            setPaused(false);
            PlayController.getInstance().setLoading(false);
            if (getPlayerState().getPlayContentType() == 4) {
                if (progressRefreshTimer != null) {
                    progressRefreshTimer.startUnlimited(300);
                }
                tingShuFailed = false;
                updateTingShuProgress(false);
                AccountManagerKt.appHost.getPlayerConfig().setPlayed(true);
            } else {
                PlayerState2.getInstance().stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBufferingFinish() {
            super.onWaitForBufferingFinish();
            Logger.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuProgress(false);
        }

        @Override
        public void onSeek(int currPos) {
            super.onSeek(currPos);
            refreshProgressInfo();
            notifySeek(currPos);
        }
    };

    /**
     * Declared after refreshTickListener. Field initialisers run in text order, so moving this
     * above that field would hand TickTimer a null listener.
     */
    private TickTimer progressRefreshTimer = new TickTimer(refreshTickListener);

    /**
     * Private so that the instance from InstanceHolder is the only one.
     */
    private PlayerStateManager() {
    }

    /**
     * Rebuilds playerState from PlayerState2 for books and sets content type 4. loading turns an
     * INIT book status into BUFFERING, and showLoading decides whether KwCarPlay gets a broadcast.
     */
    private void updateTingShuInfo(boolean loading, boolean showLoading) {
        Logger.debug(TAG, "updateTingShuInfo" + playerState.isFavorite() + " -----------sendBroadcast:" + showLoading);
        playerState.setFavEnable(true);
        setPlayContentType(4);
        ChapterBean currentChapter = PlayerState2.getInstance().getCurrentChapter();
        List<ChapterBean> songList = PlayerState2.getInstance().getChapters();
        PlayProxy.Status playStatus = PlayerState2.getInstance().getStatus();
        // Without a chapter list, the index is -1 and the count 0. A chapter that is not in the
        // list also gives index -1 through indexOf.
        playerState.setPlayIndex(songList != null ? songList.indexOf(currentChapter) : -1);
        playerState.setPlayCount(songList != null ? songList.size() : 0);

        if (songList == null || currentChapter == null) {
            playerState.setTitle(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.app_name));
            playerState.setArtist(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.play_slogan));
            playerState.setAlbum("");
            playerState.setRid(0L);
            playerState.setPlayContent(null);
            // With no chapters or no current chapter, the app name and slogan are shown, the cover
            // is cleared and the status is forced to INIT, whatever PlayerState2 reports.
            playStatus = PlayProxy.Status.INIT;
            clearCoverImage();
        } else {
            playerState.setTitle(currentChapter.mName);
            playerState.setArtist(currentChapter.mArtist);
            playerState.setAlbum(currentChapter.mBookName);
            playerState.setRid(currentChapter.mBookId);
            BookBean bookBean = PlayerState2.getInstance().getCurrentBook();
            if (bookBean != null) {
                setCoverImageUrl(CoverSource.fromBook(bookBean), bookBean.mImgUrl);
            }
            PlayContent playContent = new PlayContent();
            playContent.contentType = 4;
            playerState.setPlayContent(playContent);
        }

        Logger.debug(TAG, "playStatus:" + playStatus.name() + "isPestart:" + loading);
        // Maps the book player's status onto PlayerState.Status. Any status not listed leaves the
        // previous status in place.
        switch (playStatus) {
            case STOP:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (loading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        // Notified even when nothing changed, so listeners can get repeat calls with the same
        // state.
        notifyPlayerStateChange(showLoading);
    }

    /**
     * Resumes the saved content on start-up. It returns early unless auto play is still allowed,
     * login is not blocking, and the control for the stored content type has been initialised.
     */
    private void tryAutoPlay() {
        final String TAG_A = TAG + "-autoPlay";
        if (!autoPlayWhenShow) {
            Logger.debug(TAG_A, "[_autoPlay] canContinuePlay " + autoPlayWhenShow + " isAutoPlayWhenShow true");
            return;
        }
        // A blocking strong login stops auto play here without clearing autoPlayWhenShow, so a
        // later call can still start it.
        if (StrongLoginManager.getInstance().isBlocking(false)) {
            Logger.debug(TAG_A, "[_autoPlay] Strong login block");
            return;
        }
        Logger.info(TAG_A, "[_autoPlay] play content type is " + playerState.getPlayContentType() + ",mPlayControlInit:" + playControlInit + ",mAutoPlay:" + autoPlay);
        // Selected by the content type restored from preferences. Types other than 1, 4 and 5
        // never auto play.
        switch (playerState.getPlayContentType()) {
            case 5: {
                if (!fmPlayControlInit) {
                    Logger.info(TAG_A, "[_autoPlay] FmPlayControl not Init");
                    return;
                }
                if (playerInited && autoPlay) {
                    Logger.info(TAG_A, "[_autoPlay] continue play fm");
                    // Cleared before continuePlay2, so a second scheduled call made while the
                    // first is running does nothing.
                    autoPlayWhenShow = false;
                    PlayController.getInstance().continuePlay2(5, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_FM);
                }
            }
            break;
            case 1: {
                if (!playControlInit) {
                    Logger.info(TAG_A, "[_autoPlay] PlayControl not Init");
                    return;
                }
                if (playerInited && autoPlay) {
                    Logger.info(TAG_A, "[_autoPlay] continue play");
                    autoPlayWhenShow = false;
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_MUSIC);
                }

            }
            break;
            // For books, player readiness stands in for control readiness, and isPlayTsReady
            // blocks a second start.
            case 4: {
                if (!playerInited) {
                    Logger.info(TAG_A, "[_autoPlay] tsPlayControl not Init");
                    return;
                }
                if (isPlayTsReady) {
                    Logger.info(TAG_A, "[_autoPlay] isPlayTSReady true");
                    return;
                }
                if (playerInited && autoPlay) {
                    Logger.info(TAG_A, "[_autoPlay] continue play");
                    isPlayTsReady = true;
                    autoPlayWhenShow = false;
                    PlayController.getInstance().continuePlay2(4, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_TS);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Callback of addFmFavorite. A non-zero code only shows its text. On success it updates the
     * flag only if the same FM, matched by rid, is still current and active, storing the opposite
     * of the fav value the API returns.
     */
    private void onFmFavToggled(FMContent fmContent, int code, String infoText, Boolean fav) {
        if (code != 0) {
            ToastUtil.postToast(infoText);
            return;
        }
        final FMContent currFm = PlayerManager.getFmControl().getCurrentContent();
        boolean isNowPlayingFM = (playerState.getPlayContentType() == 5);
        if (isNowPlayingFM && currFm != null && currFm.getRid().equals(fmContent.getRid())) {
            Logger.debug("Tag", "测试收藏 2：" + fav);
            playerState.setFavorite(!fav);
            notifyPlayerStateChange(false);
        }
    }

    /**
     * Callback of cancelFmFavorite. Unlike the add callback, it stores the fav value as returned,
     * under the same same-FM check.
     */
    private void onFmFavSet(FMContent fmContent, int code, String infoText, Boolean fav) {
        if (code != 0) {
            ToastUtil.postToast(infoText);
            return;
        }

        final FMContent currFm = PlayerManager.getFmControl().getCurrentContent();
        boolean isNowPlayingFM = (playerState.getPlayContentType() == 5);
        if (isNowPlayingFM && currFm != null && currFm.getRid().equals(fmContent.getRid())) {
            playerState.setFavorite(fav);
            notifyPlayerStateChange(false);
        }
    }

    /**
     * Callback of fetchFmFavorite. Errors are ignored without a toast, and the flag changes only
     * if the queried FM is still current.
     */
    private void onFmFavStatusUpdated(FMContent fmContent, int code, String infoText, Boolean fav) {
        if (code != 0) return;
        Logger.debug(TAG, "updateFmFavStatus " + fav);
        if (playerState.getPlayContentType() == 5) {
            final FMContent currFm = PlayerManager.getFmControl().getCurrentContent();
            if (currFm != null && currFm.getRid().equals(fmContent.getRid())) {
                Logger.debug("Tag", "测试收藏 3：" + fav);
                playerState.setFavorite(fav);
                notifyPlayerStateChange(false);
            }
        }
    }

    /**
     * Starts a fade from full volume that ticks every 40 ms until the rate reaches 0 or below. Any
     * fade already running is stopped first, so two timers never change the volume together.
     */
    private void fadeVolumeForVipTip(int remainingTime) {
        Logger.info(TAG, "语音提示log VIP试听 lowerVolume:" + remainingTime);
        if (lowerVolumeTimer != null) {
            lowerVolumeTimer.stop();
        }
        voiceVolume = 1.0f;
        // 每40ms降低一次音量，在剩余时间内降到0
        lowerVolumeTimer = new TickTimer(new TickTimer.TickListener() {
            @Override
            public void onTick(TickTimer tickTimer) {
                voiceVolume -= DisplayUtils.divide(1.0f, DisplayUtils.divide(remainingTime, 40.0f));
                Log.e("acmelog", "lowerVolume vol" + voiceVolume);
                PlayerManager.getMusicControl().setPlayerVolumeRate(voiceVolume);
                if (voiceVolume <= 0.0f) {
                    tickTimer.stop();
                }
            }
        });
        lowerVolumeTimer.startUnlimited(40);
    }

    /**
     * Tells state listeners only that the content type changed. They read the new type from
     * playerState.
     */
    private void notifyContentTypeChange() {
        if (stateListeners.size() != 0) {
            for (PlayerStateChangeListener listener : stateListeners) {
                listener.onContentTypeChanged();
            }
        }
    }

    /**
     * Cover listeners are called from onSetImageDone and onClearImageDone, which
     * setLocalCoverImage and clearCoverImage post to the UI thread.
     */
    private void notifyPlayerCoverChange() {
        Logger.info(TAG, "notifyPlayerCoverChange:" + playerState.getStatus());
        if (!stateListeners.isEmpty()) {
            for (PlayerStateChangeListener listener : stateListeners) {
                listener.onCoverChanged();
            }
        }
    }

    private void notifyProgressListeners() {
        if (progressListeners.size() != 0) {
            for (PlayerProgressListener listener : progressListeners) {
                listener.onProgressChange(playerState);
            }
        }
    }

    /**
     * Called on every player ready event, not only the first.
     */
    private void notifyPlayerReady() {
        if (playerReadyListeners.size() != 0) {
            for (PlayerReadyListener listener : playerReadyListeners) {
                listener.onPlayerReady();
            }
        }
    }

    private void notifySeek(int currPos) {
        if (!stateListeners.isEmpty()) {
            for (PlayerStateChangeListener listener : stateListeners) {
                listener.onSeek(currPos);
            }
        }
    }

    /**
     * Every state change also goes to progress listeners, so they get the current progress
     * whenever the song or status changes. showLoading adds a KwCarPlay broadcast.
     */
    private void notifyPlayerStateChange(boolean showLoading) {
        if (stateListeners.size() != 0) {
            for (PlayerStateChangeListener listener : stateListeners) {
                listener.onStateChanged(playerState);
            }
        }
        notifyProgressListeners();
        Logger.info(TAG, "notifyPlayerStateChange:" + playerState.getStatus() + " sendBroadcast------------：" + showLoading);
        if (showLoading) {
            KwCarPlay.notifyPlayState(playerState);
        }
    }

    /**
     * Handles login events. Automatic logins repeat binding steps only once per session, and
     * manual logins also record privacy agreement and fetch the FM favourite.
     */
    private void onUserLogin(boolean login, String userName, String userSessionId) {
        // If the user is already logged in, only successful events reach KwCarPlay. If not, the
        // event is passed on with its own login flag, so failures are reported too.
        if (UserManager.isLogin()) {
            if (login) {
                KwCarPlay.notifyLogin(true, NumberUtils.parse(userSessionId), userName);
            }
        } else {
            KwCarPlay.notifyLogin(login, NumberUtils.parse(userSessionId), userName);
        }
        // An automatic login is recognised by its login type. Voice tips and saved voice data are
        // turned off for automatic logins and on for any other kind.
        boolean autoLogin = UserInfo.LOGIN_TYPE_AUTO.equalsIgnoreCase(UserManager.getUserInfo().getLoginType());
        Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin " + login + ",playType:" + playerState.getPlayContentType() + " isAutoLogin:" + autoLogin);
        TyrFavManager.getInstance().onLogin();
        VoiceTypeUtil.getInstance().setEnabled(!autoLogin);
        VoiceSaveDataUtil.getInstance().setEnabled(!autoLogin);
        if (login) {
            Logger.info(TAG, "isVirtualIdVip:" + UserSession.needBind());
            if (UserSession.needBind()) {
                // A manual login binds each time, while an automatic one binds only if none has
                // run since the last logout.
                if (!autoLogin || !loginBound) {
                    loginBound = true;
                    Logger.info(TAG, "bind step : to bind from login");
                    UserSession.startBind();
                    Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]showVirtualVip-bind");
                }
            } else {
                VirtualVipHelper.INSTANCE.onNormalLogin();
            }
            // Ad binding follows the same rule as account binding. Outside hidden free mode an
            // existing device bind is cleared before binding again.
            if (!autoLogin || !adBindDone) {
                adBindDone = true;
                if (AdBindManager.freeMode != FreeModeType.HIDDEN) {
                    if (NumberUtils.isNotEmpty(AdBindManager.deviceId)) {
                        AdBindManager.getInstance().clearBind();
                    }
                    AdBindManager.getInstance().bindOpt();
                    AdBindManager.getInstance().bindDevice();
                } else {
                    AdBindManager.getInstance().refreshHidden();
                }
                Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]AdUtils bindOpt");
            }
            // Privacy agreement is recorded only for logins the user made, not automatic ones.
            if (!autoLogin) {
                PrivacyPolicy.markPrivacyAgreed();
                PrivacyPolicy.markLoginPrivacyAgreed();
                Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]save Agreed");
            }
        }
        // While FM is active, a manual login fetches the favourite. A failed login with no user
        // logged in clears the flag and notifies listeners.
        if (playerState.getPlayContentType() == 5) {
            if (login) {
                if (!autoLogin) {
                    fetchFmFavorite(PlayerManager.getFmControl().getCurrentContent());
                    Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]fetch fm Fav");
                }
            } else if (!UserManager.isLogin()) {
                Logger.debug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-false-[do]测试收藏 4：false");
                playerState.setFavorite(false);
                notifyPlayerStateChange(false);
            }
        }
    }

    /**
     * Handles logout: resets login-scoped flags and quality, rebinds ads and restores
     * quality-dialog and spectrum preferences.
     */
    private void onUserLogout(boolean login, String userName, int errorCode) {
        Logger.debug(TAG, "IUserInfoMgrObserver_OnLogout " + login + ",playType:" + playerState.getPlayContentType());
        KwCarPlay.notifyLogout();
        TyrFavManager.getInstance().onLogout();
        VoiceTypeUtil.getInstance().setEnabled(true);
        VoiceSaveDataUtil.getInstance().setEnabled(true);
        // Clearing these makes the next automatic login bind the account and ads again.
        loginBound = false;
        adBindDone = false;
        QualityOptions.INSTANCE.closeUltimateSound2();
        if (playerState.getPlayContentType() == 5 && login) {
            Logger.debug("Tag", "测试收藏 5：false");
            playerState.setFavorite(false);
            notifyPlayerStateChange(false);
        }
        // Qualities above HIGHQUALITY by ordinal fall back to the default quality from
        // QualityUtils after logout.
        if (PlayerManager.getQualityManager().getCurrentQuality() > MusicQuality.HIGHQUALITY.ordinal()) {
            final MusicQuality mq = QualityUtils.getDefaultQuality();
            PlayController.getInstance().setQuality(mq.ordinal());
        }
        if (AdBindManager.freeMode != FreeModeType.HIDDEN) {
            if (NumberUtils.isNotEmpty(AdBindManager.deviceId)) {
                AdBindManager.getInstance().clearBind();
            }
            AdBindManager.getInstance().bindOpt();
            AdBindManager.getInstance().bindDevice();
        } else {
            AdBindManager.getInstance().refreshHidden();
        }
        // Error code 3 shows the login-expired toast. Other codes log out without a message.
        if (errorCode == 3) {
            ToastUtil.postToast(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.login_expired_tips));
        }

        new QualityDialogHelper().setConfirmed(true);
        PreferenceUtils.putString("appconfig", "key_spectrum_id", "pdfmdx0", false);
    }

    /**
     * If the radio list now starts with a placeholder song, the control's current list is played
     * again from index 0. An empty change list or an empty current list does nothing.
     */
    private void resumeRadioList(List<Music> musics) {
        if (musics.size() > 0 && musics.get(0).isPlaceholder()) {
            MusicList musicList = PlayerManager.getMusicControl().getMusicList();
            if (musicList != null && musicList.size() > 0) {
                PlayController.getInstance().replaceAndPlayAll(musicList.getMusics(), 0);
            }
        }
    }

    /**
     * Plays a voice tip from url while the music control is paused. Completion or error resumes
     * it, shows the VIP page and plays the next song after the pause time. If the tip is still
     * playing after 10 seconds, it is dropped and the next song plays at once.
     */
    private void playVoiceTip(String url) {
        Logger.info(TAG, "语音提示log VIP试听 playVoiceTip:");
        voiceTipPlaying = true;
        // The music control is paused through setPaused(true) before the tip starts, so the two
        // sounds do not overlap.
        PlayerManager.getMusicControl().setPaused(voiceTipPlaying);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            // On completion the player is released and the listener removed, then music is
            // resumed, the next song is scheduled and the volume is restored.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.setOnCompletionListener(null);
                        mp.release();
                    }
                    Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onCompletion");
                    voiceTipPlaying = false;
                    PlayerManager.getMusicControl().setPaused(voiceTipPlaying);
                    completeVoiceTipPlay();
                    resetVolume();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onError");
                    voiceTipPlaying = false;
                    PlayerManager.getMusicControl().setPaused(voiceTipPlaying);
                    completeVoiceTipPlay();
                    resetVolume();
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onPrepared");
                    mp.start();
                }
            });
            // Preparation is asynchronous; onPrepared starts the tip. A setup exception goes to
            // the catch block, which moves on at once.
            mediaPlayer.prepareAsync();
            // 提示音超时未完成时直接切下一首
            EventBus.getInstance().postDelayed(10000, new EventBus.Task() {
                @Override
                public void call() {
                    Logger.info(TAG, "语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" + voiceTipPlaying);
                    // voiceTipPlaying is false once completion or error has run, so the timeout
                    // only acts on a tip that never finished.
                    if (voiceTipPlaying) {
                        voiceTipPlaying = false;
                        PlayerManager.getMusicControl().setPaused(voiceTipPlaying);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        resetVolume();
                        PlayController.getInstance().playNext();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while setting up the tip skips the pause and the VIP page and plays the
            // next song immediately at full volume.
            Logger.info(TAG, "语音提示log VIP试听 playVoiceTip IOException");
            Logger.error(TAG, " m:playVoiceTip ", e);
            voiceTipPlaying = false;
            PlayerManager.getMusicControl().setPaused(voiceTipPlaying);
            mediaPlayer.release();
            resetVolume();
            PlayController.getInstance().playNext();
        }
    }

    /**
     * If the current quality is FLUENT and the song does not support it, playback moves up to
     * HIGHQUALITY. Any other quality is left alone.
     */
    private void resetQualityIfUnavailable(Music music) {
        int qualityValue = PlayerManager.getQualityManager().getCurrentQuality();
        if (MusicQuality.FLUENT.ordinal() == qualityValue
                && !QualityUtils.supportsFluent(music)) {
            PlayController.getInstance().setQuality(MusicQuality.HIGHQUALITY.ordinal());
            Logger.info(TAG, "resetDwnWhenPlyQuality2Height");
        }
    }

    /**
     * Defers tryAutoPlay until the host runs its resume callback. from is only logged, so callers
     * can trace which event asked.
     */
    private void autoPlayFrom(String from) {
        Logger.debug(TAG + "-autoPlay", "_autoPlay()-from:" + from);
        AccountManagerKt.appHost.runOnResume(() -> {
            tryAutoPlay();
        });
    }

    /**
     * Stores a local cover path, or clears it when path is null, then tells cover listeners on the
     * UI thread.
     */
    private void setLocalCoverImage(@Nullable String path) {
        playerState.setLocalImage(null, path);
        Logger.debug(TAG, "[setImageBitmapLocal]:" + playerState.getImage());
        UiThreadUtils.run(() -> onSetImageDone());
    }

    /**
     * A URL cover only updates the state. Listeners see it with the next state notification, not
     * through onCoverChanged.
     */
    private void setCoverImageUrl(@Nullable CoverSource source, @Nullable String url) {
        playerState.setImageUrl(source, url);
        Logger.debug(TAG, "[setImageBitmapUrl]:" + playerState.getImage());
    }

    /**
     * Sets the active content type. It writes the preference only when the stored value differs
     * (default 1) and tells listeners only when the type differs from the last one announced.
     */
    private void setPlayContentType(int type) {
        Logger.info(TAG, " type:" + type);
        playerState.setPlayContentType(type);
        // The stored value is what initPlayerState restores on the next start.
        if (PreferenceUtils.getInt("playmgr", "key_play_content_type", 1) != type) {
            PreferenceUtils.putInt("playmgr", "key_play_content_type", type, true);
        }
        if (playContentType != type) {
            playContentType = type;
            notifyContentTypeChange();
        }
    }

    /**
     * When the play quality is ZPGA501 or ZPLY while the galaxy effect switch is on with a
     * non-empty effect name, it pauses and shows a notice. Closing the notice marks the quality
     * dialog as confirmed and replays the current song.
     */
    private void checkGalaxyQualityDialog(Music music) {
        boolean isUlti = PlayerManager.getSoundEffect().isUltimateSoundOn();
        boolean isSuperSound = PreferenceUtils.getBoolean("appconfig", "key_galaxy_effect_switcher", false)
                && !TextUtils.isEmpty(PreferenceUtils.getString("appconfig", "key_galaxy_effect_name", null));
        int quality = QualityUtils.getPlayQuality(music, true, true);
        Logger.verbose(TAG, "isUlti:" + isUlti + " isSuperSound:" + isSuperSound + " quality:" +
                quality);
        if ((quality == MusicQuality.ZPGA501.ordinal() || quality == MusicQuality.ZPLY.ordinal()) && isSuperSound) {
            PlayController.getInstance().pauseFromUser();
            String title = KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.dialog_title);
            String message = KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.change_galaxy_to_zp_quality_tips);
            String text = KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.i_know);
            DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(), title, message, text, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Dismissal, not only the button, replays the song, so closing the dialog in any
                // way resumes playback.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.verbose("Tag", "onCancel:");
                    new QualityDialogHelper().setConfirmed(true);
                    Music music = PlayerManager.getMusicControl().getCurrentMusic();
                    if (music != null) {
                        PlayController.getInstance().playMusicDefault(music);
                    }
                }
            });
        }
    }

    /**
     * Clears the cover and tells cover listeners on the UI thread, as setLocalCoverImage does.
     */
    private void clearCoverImage() {
        playerState.clearImage();
        Logger.debug(TAG, "[clearImageBitmap]:" + playerState.getImage());
        UiThreadUtils.run(() -> onClearImageDone());
    }

    /**
     * Asks for the FM favourite only when logged in and given content. The answer goes to
     * onFmFavStatusUpdated.
     */
    private void fetchFmFavorite(FMContent fmContent) {
        if (!UserManager.isLogin()) {
            return;
        }
        if (fmContent == null) {
            return;
        }
        FmFavoriteApi.query(fmContent.getRid(), (code, infoText, fav) -> onFmFavStatusUpdated(fmContent, code, infoText, fav));
    }

    /**
     * Schedules playNext after the try-end pause, for example 3000 ms for a pause of 3 seconds. It
     * shows the VIP page right away, even if the switch manager would not show it by itself.
     */
    private void completeVoiceTipPlay() {
        Logger.info(TAG, "语音提示log VIP试听 completeVoiceTipPlay tryEndPos:" + PaySwitchManager.getInstance().getTryEndPauseTime());
        EventBus.getInstance().postDelayed(PaySwitchManager.getInstance().getTryEndPauseTime() * 1000, new EventBus.Task() {
            @Override
            public void call() {
                Logger.info(TAG, "语音提示log VIP试听 playNext");
                PlayController.getInstance().playNext();
            }
        });
        Logger.info(TAG, "语音提示log VIP试听 showPayVipDialog");
        getInstance().showPayVipDialog(true);
    }

    /**
     * FM always allows favouriting, and the info is rebuilt as not loading, so INIT shows as STOP.
     */
    private void refreshFmState() {
        playerState.setFavEnable(true);
        updateFmInfo(false);
    }

    /**
     * Queries the subscription state of the current book. State 2 sets favourite, 1 and -1 clear
     * it, and any other state leaves it unchanged. The book info is then rebuilt without a
     * broadcast.
     */
    private void subscribeCurrentBook() {
        BookBean bookBean = PlayerState2.getInstance().getCurrentBook();
        if (bookBean != null) {
            Logger.debug("acmelog", "测试收藏" + bookBean.mBookId);
            SubscribeManager.getInstance().querySubscribeState(bookBean.mBookId, new SubscribeApi.Callback() {
                @Override
                public void onResult(int state) {
                    if (state == 2) {
                        Logger.info(TAG, "已订阅");
                        Logger.debug("Tag", "测试收藏 9：true");
                        playerState.setFavorite(true);
                    } else if (state == 1) {
                        Logger.info(TAG, "立即订阅");
                        Logger.debug("Tag", "测试收藏 10：true");
                        playerState.setFavorite(false);
                    } else if (state == -1) {
                        Logger.info(TAG, "未登录");
                        Logger.debug("Tag", "测试收藏 11：true");
                        playerState.setFavorite(false);
                    }
                    updateTingShuInfo(false, false);
                }
            });
        }
    }

    /**
     * Rebuilds playerState from the FM control, sets content type 5 and always broadcasts. Without
     * current FM content it shows the app name and slogan and clears the cover.
     */
    private void updateFmInfo(boolean loading) {
        Logger.debug(TAG, "updateFmInfo");
        setPlayContentType(5);
        FMContent fmContent = PlayerManager.getFmControl().getCurrentContent();
        if (fmContent != null) {
            playerState.setTitle(fmContent.getName());
            playerState.setArtist(PlayerManager.getFmProgramMgr().getProgramName());
            setCoverImageUrl(CoverSource.fromFm(fmContent), fmContent.getImageUrl());
            playerState.setPlayContent(FmContentUtils.toPlayContent(fmContent));
        } else {
            playerState.setTitle(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.app_name));
            playerState.setArtist(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.play_slogan));
            playerState.setPlayContent(null);
            clearCoverImage();
        }
        PlayDelegate.Status playStatus = PlayerManager.getFmControl().getStatus();
        Logger.debug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            // Unlike music and books, an FM INIT status that is not loading is shown as STOP
            // instead of INIT.
            case INIT:
                if (loading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.STOP);
                }
                break;
            case STOP:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        notifyPlayerStateWithBroadcast();
    }

    /**
     * Recomputes the favourite flag for the current song. It skips books, disables favouriting for
     * songs that cannot be favourited or have payType 2, asks Tyr for musicType 1 songs and checks
     * the local favourite list for the rest.
     */
    private void updateSongFavState() {
        if (playerState.getPlayContentType() == 4) {
            return;
        }
        Music currentPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        // With no current song, the flag is cleared without notifying listeners, and favEnable
        // keeps its old value.
        if (currentPlayingMusic == null) {
            Logger.debug(TAG, "测试收藏 12：false");
            playerState.setFavorite(false);
            return;
        }
        boolean favState = false;
        boolean favEnable = MusicUtils.canFavorite(currentPlayingMusic);
        if (currentPlayingMusic.payType == 2) {
            favEnable = false;
        }
        playerState.setFavEnable(favEnable);
        if (!favEnable) {
            Logger.debug(TAG, "测试收藏 13：true");
            playerState.setFavorite(favState);
            notifyPlayerStateChange(false);
            return;
        }
        // musicType 1 songs get their flag from an asynchronous Tyr query, and fetchSongFavStatus
        // notifies listeners when it answers.
        if (currentPlayingMusic.musicType == 1) {
            Logger.debug(TAG, "updateSongFavStatus TYPE_2496");
            fetchSongFavStatus(currentPlayingMusic);
            return;
        }
        // Other songs count as favourite when they appear in the list held under this name.
        MusicList myFavMusicList = PlayerManager.getListManager().getList("我喜欢听");
        if (myFavMusicList != null) {
            int index = myFavMusicList.indexOf(currentPlayingMusic);
            if (index >= 0) {
                favState = true;
            }
        }
        playerState.setFavorite(favState);
        notifyPlayerStateChange(false);
    }

    /**
     * Rebuilds playerState from the music control and sets content type 1. updateNotify together
     * with showLoading shows PLAYING and STOP as INIT, loading shows INIT as BUFFERING, and failed
     * overrides everything with FAILED.
     */
    private void updateSongInfo(boolean updateNotify, boolean loading, boolean failed, boolean showLoading) {
        Logger.debug(TAG, "updateSongInfo sendBrodCast:" + showLoading + " ，fromReady" + updateNotify + ",isFailed" + failed + ",sendBrodCast " + showLoading);
        setPlayContentType(1);
        Music currentPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        MusicList musicPlayList = PlayerManager.getMusicControl().getMusicList();
        cn.zenrevik.service.PlayProxy.Status playStatus = PlayerManager.getMusicControl().getStatus();
        // Without a music list the index is -1 and the count 0. Otherwise the index comes from the
        // control's current position.
        playerState.setPlayIndex(musicPlayList != null ? PlayerManager.getMusicControl().getCurrentPosIndex() : -1);
        playerState.setPlayCount(musicPlayList != null ? musicPlayList.size() : 0);

        // Missing list or song falls back to the app name and slogan, clears the cover and forces
        // INIT before the status mapping.
        if (musicPlayList == null || currentPlayingMusic == null) {
            playerState.setTitle(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.app_name));
            playerState.setArtist(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.play_slogan));
            playerState.setAlbum("");
            playerState.setRid(0L);
            playerState.setPlayContent(null); //清除PlayContent
            playStatus = cn.zenrevik.service.PlayProxy.Status.INIT;
            clearCoverImage();
        } else {
            playerState.setTitle(currentPlayingMusic.name);
            playerState.setArtist(currentPlayingMusic.artist);
            playerState.setAlbum(currentPlayingMusic.album);
            playerState.setRid(currentPlayingMusic.rid);
            setCoverImageUrl(CoverSource.fromMusic(currentPlayingMusic), currentPlayingMusic.pic);
            PlayContent playContent = PlayContentUtils.fromMusic(currentPlayingMusic);
            playerState.setPlayContent(playContent);
        }
        Logger.debug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            case PLAYING:
                if (updateNotify && showLoading) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.PLAYING);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case STOP:
                if (updateNotify && showLoading) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.STOP);
                }
                break;
            case INIT:
                if (loading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            default:
                break;
        }
        // Applied after the mapping, so a failure wins over whatever status the control reports.
        if (failed) {
            playerState.setStatus(PlayerState.Status.FAILED);
        }
        notifyPlayerStateChange(showLoading);
    }

    /**
     * Fills progress, buffer and duration and their text forms from the book player or the music
     * control, then tells progress listeners. reset is passed to the host position call, and for
     * music it also sets the rotation angle back to 0.
     */
    private void updateProgressInfo(boolean reset) {
        int duration;
        int current;
        int buffer;
        String currentTimeStr;
        String durationTimeStr;
        if (playerState.getPlayContentType() == 4) {
            if (PlayerState2.getInstance().getCurrentChapter() != null) {
                duration = PlayerState2.getInstance().getDuration();
                current = PlayerState2.getInstance().getCurrentPos();
                buffer = PlayerState2.getInstance().getBufferPos();
            } else {
                duration = 0;
                current = 0;
                buffer = 0;
            }
            // Times are in milliseconds. For example, 125000 gives 2 minutes and 5 seconds (125000
            // / 60000 = 2, 125000 / 1000 % 60 = 5).
            int cSec = current / 1000 % 60;
            int cMin = current / 60000;
            int dSec = duration / 1000 % 60;
            int dMin = duration / 60000;
            // With no duration, both texts show 0:0 formatted, even if a position is known.
            if (duration == 0) {
                currentTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), 0, 0);
                durationTimeStr = currentTimeStr;
            } else {
                currentTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), cMin, cSec);
                durationTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), dMin, dSec);
            }
            playerState.setDuration(duration);
            playerState.setProgress(current);
            playerState.setBufferProgress(buffer);
            playerState.setProgressText(currentTimeStr);
            playerState.setDurationText(durationTimeStr);
            notifyProgressListeners();
            return;
        }
        if (PlayerManager.getMusicControl().getCurrentMusic() != null) {
            duration = PlayerManager.getMusicControl().getDuration();
            // The music position comes from the host, not the music control, and takes the reset
            // flag.
            current = AccountManagerKt.appHost.getCurrentPosition(reset);
            buffer = PlayerManager.getMusicControl().getBufferPos();
            if (reset) {
                CircleImageUtils.rotateAngle = 0.0F;
            }
        } else {
            duration = 0;
            current = 0;
            buffer = 0;
        }

        int cSec = current / 1000 % 60;
        int cMin = current / 60000;
        int dSec = duration / 1000 % 60;
        int dMin = duration / 60000;
        if (duration == 0) {
            currentTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), 0, 0);
            durationTimeStr = currentTimeStr;
        } else {
            currentTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), cMin, cSec);
            durationTimeStr = NumberUtils.format(KwApp.getInstance().getString(cn.zenrevik.kwmusiccarxsd.R.string.text_song_time), dMin, dSec);
        }
        playerState.setDuration(duration);
        playerState.setProgress(current);
        playerState.setBufferProgress(buffer);
        playerState.setProgressText(currentTimeStr);
        playerState.setDurationText(durationTimeStr);
        notifyProgressListeners();
    }

    /**
     * True when the stored pre-play list matches and the music control is playing or buffering.
     */
    public boolean isPlayingPrePlayList(long listId) {
        return isPrePlayListFrom(listId) && (PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING
                || PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.BUFFERING);
    }

    /**
     * Compares with equals against the control's current song, only while music is the active
     * content type.
     */
    public boolean isCurrentMusicPlaying(Music music) {
        return playerState.getPlayContentType() == 1 && PlayerManager.getMusicControl().getCurrentMusic() != null
                && PlayerManager.getMusicControl().getCurrentMusic().equals(music);
    }

    /**
     * False while the splash is showing, while music is not active, or when the control has no
     * list or song. Otherwise it compares list ids.
     */
    public boolean isNowPlayingRadio(long listId) {
        if (SplashState.INSTANCE.isShowing()) return false;
        if (getInstance().getPlayerState().getPlayContentType() != 1) {
            return false;
        }
        MusicList nowPlayingList = PlayerManager.getMusicControl().getMusicList();
        Music nowPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (nowPlayingList == null || nowPlayingMusic == null) {
            Logger.debug(TAG, "isNowPlayingRadio is null nowPlayingList " + nowPlayingList + " ,nowPlayingMusic " + nowPlayingMusic);
            return false;
        }
        return nowPlayingList.getListId() == listId;
    }

    /**
     * The stored value is compared with the decimal text of listId, for example "123" for 123. The
     * default empty string never matches.
     */
    public boolean isPrePlayListFrom(long listId) {
        if (SplashState.INSTANCE.isShowing()) return false;
        String prePlayListFrom = PreferenceUtils.getString("appconfig", "key_pre_play_list_from", "");
        return getInstance().getPlayerState().getPlayContentType() == 1 && prePlayListFrom.equals(listId + "");
    }

    public void notifyIntValueListeners(int from) {
        if (intValueListeners.isEmpty()) return;
        for (IntValueListener listener : intValueListeners) {
            listener.onValueChange(from);
        }
    }

    public void notifyPlayFromListeners(int from, PlayFrom playFrom) {
        if (playFromListeners.isEmpty()) return;
        for (PlayFromListener listener : playFromListeners) {
            listener.onPlayFrom(from, playFrom);
        }
    }

    /**
     * Detaches every observer that initPlayerState attached. It then stops the progress timer and
     * sets it to null, which is why all timer uses check for null; after this call progress
     * refreshing does not restart. It also drops any pending auto play.
     */
    public void unregisterObservers() {
        EventBus.getInstance().detach(EventType.PLAYER, playerObserver);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().detach(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, playlistObserver);
        EventBus.getInstance().detach(WebEventType.LYRIC, lyricObserver);
        EventBus.getInstance().detach(WebEventType.FM_PROGRAM, fmProgramObserver);
        EventBus.getInstance().detach(TyrFavManager.EVENT_FAV_CHANGE, favStatusObserver);
        EventBus.getInstance().detach(EventType.VIP, vipObserver);
        EventBus.getInstance().detach(EventType.LIST_ITEM, progressObserver);
        EventBus.getInstance().detach(EventType.FAVORITE, favoriteChangeObserver);
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
        ObserverManager.getInstance().detach(ObserverEvents.TING_SHU_PLAY, tingShuPlayObserver);
        ObserverManager.getInstance().detach(ObserverEvents.BOOK, bookObserver);
        if (progressRefreshTimer != null) {
            progressRefreshTimer.stop();
            progressRefreshTimer = null;
        }
        pendingAutoPlay = null;
    }

    public void removePlayerReadyListener(PlayerReadyListener listener) {
        if (listener == null) {
            return;
        }
        playerReadyListeners.remove(listener);
        Logger.info(TAG, "removePlayerReadyListener size:" + playerReadyListeners.size());
    }

    public void removePlayerStateListener(PlayerStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.remove(listener);
        Logger.debug(TAG, " remove end  mPlayerStateChangeListeners.size:" + stateListeners.size() + " playerStateChangeListener: " + listener);
    }

    public void removeProgressListener(PlayerProgressListener listener) {
        if (listener == null) {
            return;
        }
        progressListeners.remove(listener);
        Logger.debug(TAG, " remove end  mPlayerProgressChangeListeners.size:" + progressListeners.size() + " progressChangeListener: " + listener);
    }

    /**
     * true: starts auto play at once if the splash ad has stopped, or else stores one deferred
     * retry for runPendingAutoPlay. false: disables start-up auto play for good by clearing
     * autoPlayWhenShow.
     */
    public void setAutoPlay(boolean autoPlay) {
        Logger.debug(TAG, "setAutoPlay");
        PlayerManager.getFmControl();
        PlayerManager.getMusicControl();
        if (autoPlay) {
            this.autoPlay = true;
            boolean adStopped = AdRegistry.INSTANCE.getSplashAdMgr().isAdStopped();
            Logger.debug(TAG, "_autoPlay setAutoPlay - isAdStop:" + adStopped);
            if (adStopped) {
                autoPlayFrom("setAutoPlay");
            } else {
                Logger.debug(TAG, "_autoPlay setAutoPlay - after adClose isHaveTryAfterAdPageClose:" + adRetried);
                // A second call while the ad still runs returns without replacing the stored
                // retry.
                if (adRetried) return;
                adRetried = true;
                pendingAutoPlay = new Runnable() {
                    @Override
                    public void run() {
                        setAutoPlay(true);
                    }
                };
            }
        } else {
            autoPlayWhenShow = false;
        }
    }

    /**
     * Maps the mode names to music play modes 2, 0, 1 and 3. FM and books refuse with false; an
     * unknown name returns true without changing anything.
     */
    public boolean setPlayMode(String playMode) {
        if (playerState.getPlayContentType() == 5 || playerState.getPlayContentType() == 4) {
            Logger.info(TAG, " setPlayMode FM not support switch playmode");
            return false;
        }
        MusicPlayControl playController = PlayerManager.getMusicControl();
        if (playController != null) {
            if ("MEDIA_CIRCLE".equals(playMode)) {
                playController.setPlayMode(2);
            } else if ("MEDIA_ONE".equals(playMode)) {
                playController.setPlayMode(0);
            } else if ("MEDIA_ORDER".equals(playMode)) {
                playController.setPlayMode(1);
            } else if ("MEDIA_RANDOM".equals(playMode)) {
                playController.setPlayMode(3);
            }
            return true;
        }
        return false;
    }

    /**
     * Null listeners are ignored, and the HashSet ignores a listener added twice.
     */
    public void addPlayerReadyListener(PlayerReadyListener listener) {
        if (listener == null) {
            return;
        }
        playerReadyListeners.add(listener);
        Logger.info(TAG, "addPlayerReadyListener size:" + playerReadyListeners.size());
    }

    public void addPlayerStateListener(PlayerStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.add(listener);
        Logger.debug(TAG, " add end  mPlayerStateChangeListeners.size:" + stateListeners.size() + " playerStateChangeListener: " + listener);
    }

    public void addProgressListener(PlayerProgressListener listener) {
        if (listener == null) {
            return;
        }
        progressListeners.add(listener);
        Logger.debug(TAG, " add end  mPlayerProgressChangeListeners.size:" + progressListeners.size() + " progressChangeListener: " + listener);
    }

    /**
     * Runs the deferred auto play only when MainActivity is on top. It is cleared before running,
     * so it runs at most once. If the ad is still running at that point, the re-called setAutoPlay
     * does not store it again.
     */
    public void runPendingAutoPlay() {
        final Activity topActivity = ParamCallback.getInstance().getTopActivity();

        Logger.info(TAG, "autoPlay topActivity:" + topActivity);
        if (topActivity instanceof MainActivity) {
            Runnable autoPlay = pendingAutoPlay;
            pendingAutoPlay = null;
            if (autoPlay == null) return;
            autoPlay.run();
        }
    }

    /**
     * Opens the VIP page with a display time capped at 180 seconds, for example 300 becomes 180.
     * If the main screen is not showing, it retries every 100 ms until it is, or until the try-end
     * pause time has passed.
     */
    public void showPayVipDialog(boolean showPayVipDialogImmediately) {
        // Logs the call stack to show which path asked for the dialog.
        Logger.info(TAG, "showPayVipDialog:" + Log.getStackTraceString(new Throwable()));
        vipDialogStartTime = 0L;
        int superTime = PaySwitchManager.getInstance().getSuperTime();
        final int tryEndPauseTime = PaySwitchManager.getInstance().getTryEndPauseTime();
        final int showSuperTime = Math.min(superTime, 180);
        Logger.info(TAG, NumberUtils.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, tryEndPauseTime));
        // Shown if the switch manager allows it or the caller forces it. Otherwise nothing
        // happens.
        if (PaySwitchManager.getInstance().isShowVipDialog() || showPayVipDialogImmediately) {
            if (KwApp.isMainActivityShowing()) {
                MainActivity mainActivity = MainActivity.getActiveInstance();
                if (mainActivity != null) {
                    PaySwitchManager.getInstance().onVipDialogShown();
                    mainActivity.openPageByType(showSuperTime, "vipcontent_vipsong_try", true);
                }
            } else {
                // 等待主界面显示后再弹出，超时则放弃
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        // The first run of the task fills in the start time, so the wait is
                        // measured from the first retry.
                        if (vipDialogStartTime == 0L) {
                            vipDialogStartTime = SystemClock.elapsedRealtime();
                        }
                        long dt = Math.abs(SystemClock.elapsedRealtime() - vipDialogStartTime);
                        Logger.info(TAG, " toVipStore dt:" + dt);
                        // The retry window is the try-end pause in seconds, for example 5 gives
                        // 5000 ms, about 50 retries. With a pause of 0 the window is empty and the
                        // page is never opened this way.
                        if (dt < tryEndPauseTime * 1000L) {
                            if (KwApp.isMainActivityShowing()) {
                                MainActivity mainActivity = MainActivity.getActiveInstance();
                                if (mainActivity != null) {
                                    PaySwitchManager.getInstance().onVipDialogShown();
                                    mainActivity.openPageByType(showSuperTime, "vipcontent_vipsong_try", true);
                                }
                            } else {
                                EventBus.getInstance().postDelayed(100, this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * FM has no list and reports 0. Books report the chapter count, and music reports the music
     * list size, 0 when there is none.
     */
    public int getPlayingListSize() {
        if (playerState.getPlayContentType() == 5) {
            return 0;
        }
        if (playerState.getPlayContentType() == 4) {
            List<ChapterBean> songList = PlayerState2.getInstance().getChapters();
            return songList != null ? songList.size() : 0;
        }

        MusicList list = PlayerManager.getMusicControl().getMusicList();
        return list != null ? list.size() : 0;
    }

    /**
     * Toggles the favourite state of the current FM: a favourite is removed, anything else is
     * added. Does nothing without a current FM.
     */
    public void updateFmFavorite() {
        PlayerState playerState = getInstance().getPlayerState();
        FMContent fmContent = PlayerManager.getFmControl().getCurrentContent();
        if (fmContent == null) {
            return;
        }
        if (playerState.isFavorite()) {
            cancelFmFavorite(fmContent);
        } else {
            addFmFavorite(fmContent);
        }
    }

    /**
     * Plays the first song of the favourite, recently played or local lists whose name or artist
     * contains keys (as a voice command names it). Returns false when none matches.
     */
    public boolean playByKey(String keys) {
        if (TextUtils.isEmpty(keys)) {
            return false;
        }
        String[] listNames = {ListType.LIST_MY_FAVORITE.getListId(), ListType.LIST_RECENTLY_PLAY.getListId(),
                ListType.LIST_LOCAL_ALL.getListId()};
        for (String listName : listNames) {
            MusicList list = PlayerManager.getListManager().getList(listName);
            if (list == null) {
                continue;
            }
            for (Music music : list.getMusics()) {
                // String.contains is case-sensitive, and the lists are searched in the order
                // listed, so a match in favourites wins over recent and local songs.
                if ((music.name != null && music.name.contains(keys)) || (music.artist != null && music.artist.contains(keys))) {
                    PlayController.getInstance().playMusicDefault(music);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * FM reports -1 for both index and count. Other types return the values last written by
     * updateSongInfo or updateTingShuInfo.
     */
    public int getCurrentPlayIndex() {
        if (playerState.getPlayContentType() == 5) {
            return -1;
        }
        return playerState.getPlayIndex();
    }

    public int getCurrentPlayCount() {
        if (playerState.getPlayContentType() == 5) {
            return -1;
        }
        return playerState.getPlayCount();
    }

    /**
     * Returns a built Music for FM, books and content type 7, with musicType 5 for the last two.
     * For music it returns a clone carrying the player's live try range, or null when no song is
     * loaded. FM returns an empty Music rather than null.
     */
    public Music getNowPlayingMusic() {
        Music music;
        if (playerState.getPlayContentType() == 5) {
            FMContent fmContent = PlayerManager.getFmControl().getCurrentContent();
            music = new Music();
            if (fmContent != null) {
                music.name = fmContent.getName();
                music.artist = fmContent.getArtist();
                music.pic = fmContent.getImageUrl();
            }
            return music;
        }
        if (playerState.getPlayContentType() == 4) {
            music = new Music();
            music.name = playerState.getTitle();
            music.artist = playerState.getArtist();
            music.album = playerState.getAlbum();
            music.pic = playerState.getImageUrl();
            music.musicType = 5;
            Logger.debug("testerImg", "[getNowPlayingMusic]-imageUrl:" + music.pic);
            return music;
        }
        if (playerState.getPlayContent() != null && playerState.getPlayContent().contentType == 7) {
            music = new Music();
            music.name = playerState.getTitle();
            music.artist = playerState.getArtist();
            music.album = playerState.getAlbum();
            music.pic = playerState.getImageUrl();
            music.musicType = 5;
            return music;
        }

        // The clone carries the control's current try start and end positions, not those saved on
        // the song. It returns null when no song is loaded or cloning gives null.
        Music currentMusic = PlayerManager.getMusicControl().getCurrentMusic();
        Music copy = null;
        if (currentMusic != null) {
            copy = currentMusic.clone();
            if (copy != null) {
                copy.tryStartPos = PlayerManager.getMusicControl().getTryStartPos();
                copy.tryEndPos = PlayerManager.getMusicControl().getTryEndPos();
            }
        }
        return copy;
    }

    /**
     * FM and books return a new one-item list built from the current content. Unlike
     * getNowPlayingMusic, the book item keeps the default musicType. Music returns the control's
     * list, or a new empty list.
     */
    public List<Music> getNowPlayingMusicList() {
        if (playerState.getPlayContentType() == 5) {
            List<Music> fmList = new ArrayList<>();
            FMContent fmContent = PlayerManager.getFmControl().getCurrentContent();
            Music fmmusic = new Music();
            if (fmContent != null) {
                fmmusic.name = fmContent.getName();
                fmmusic.artist = fmContent.getArtist();
                fmmusic.pic = fmContent.getImageUrl();
            }
            fmList.add(fmmusic);
            return fmList;
        }
        if (playerState.getPlayContentType() == 4) {
            List<Music> tsList = new ArrayList<>();
            Music tsmusic = new Music();
            tsmusic.name = playerState.getTitle();
            tsmusic.artist = playerState.getArtist();
            tsmusic.album = playerState.getAlbum();
            tsmusic.pic = playerState.getImageUrl();
            Logger.debug("testerImg", "[getNowPlayingMusicList]-imageUrl:" + playerState.getImageUrl());
            tsList.add(tsmusic);
            return tsList;
        }
        MusicList list = PlayerManager.getMusicControl().getMusicList();

        return list != null ? list.getMusics() : new ArrayList<>();
    }

    /**
     * Returns the ordinal of a different status enum for each content type, so the code is only
     * meaningful together with the content type.
     */
    public int getPlayStatusCode() {
        if (playerState.getPlayContentType() == 5) {
            return PlayerManager.getFmControl().getStatus().ordinal();
        }
        if (playerState.getPlayContentType() == 4) {
            return PlayerState2.getInstance().getStatus().ordinal();
        }
        return PlayerManager.getMusicControl().getStatus().ordinal();
    }

    /**
     * Call once at start, before player events arrive. It restores the content type and attaches
     * all observers, and unregisterObservers undoes this.
     */
    public void initPlayerState() {
        final int contentType = PreferenceUtils.getInt("playmgr", "key_play_content_type", 1);
        Logger.verbose(TAG, "PlayerStateManager init playContentType" + contentType);
        // Sets the type on playerState directly, without setPlayContentType. No listener is told
        // and the last-announced type stays -1.
        playerState.setPlayContentType(contentType);
        PlayerManager.getFmControl();
        PlayerManager.getFmProgramMgr();
        EventBus.getInstance().attach(EventType.VIP, vipObserver);
        EventBus.getInstance().attach(EventType.PLAYER, playerObserver);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().attach(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, playlistObserver);
        EventBus.getInstance().attach(WebEventType.LYRIC, lyricObserver);
        EventBus.getInstance().attach(WebEventType.FM_PROGRAM, fmProgramObserver);
        EventBus.getInstance().attach(TyrFavManager.EVENT_FAV_CHANGE, favStatusObserver);
        EventBus.getInstance().attach(EventType.LIST_ITEM, progressObserver);
        EventBus.getInstance().attach(EventType.FAVORITE, favoriteChangeObserver);
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, tingShuPlayObserver);
        ObserverManager.getInstance().attach(ObserverEvents.BOOK, bookObserver);
        // Checked with no song, so the FLUENT fallback depends on how QualityUtils.supportsFluent
        // treats null.
        resetQualityIfUnavailable(null);
    }

    /**
     * Asks Tyr for the favourite status of a song. Only status 3 counts as favourite. The answer
     * is applied only if music (or type 3) is active and the same song, matched by rid, is still
     * current when it arrives.
     */
    private void fetchSongFavStatus(Music currentPlayingMusic) {
        TyrFavManager.getInstance().queryFavStatus(currentPlayingMusic.tyrId, new FavStatusCallback() {
            @Override
            public void onResult(int status) {
                Logger.debug(TAG, "updateSongFavStatus TYPE_2496 result " + status);
                boolean favState = (status == 1 || status == 2) ? false : (status == 3);
                int playType = playerState.getPlayContentType();
                Logger.debug(TAG, "updateSongFavStatus TYPE_2496 playType=" + playType + ",isFav:" + favState);
                if (playType == 1 || playType == 3) {
                    Music playingMusic = PlayerManager.getMusicControl().getCurrentMusic();
                    Logger.debug(TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + playingMusic);
                    Logger.debug(TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + String.valueOf(currentPlayingMusic));
                    // Guards against a late answer for a song that is no longer current
                    // overwriting the flag of the new one.
                    if (playingMusic != null && playingMusic.rid == currentPlayingMusic.rid) {
                        Logger.debug("Tag", "测试收藏 15：true");
                        playerState.setFavorite(favState);
                        notifyPlayerStateChange(false);
                    }
                }
            }
        });
    }

    /**
     * Both helpers return null; they exist so that UiThreadUtils.run can post cover notifications
     * as lambdas.
     */
    private Completion onClearImageDone() {
        notifyPlayerCoverChange();
        return null;
    }

    private Completion onSetImageDone() {
        notifyPlayerCoverChange();
        return null;
    }

    /**
     * Used by FM updates, which always reach KwCarPlay.
     */
    private void notifyPlayerStateWithBroadcast() {
        notifyPlayerStateChange(true);
    }

    /**
     * Stops any fade and puts the music volume rate back to full. It runs after every voice-tip
     * outcome.
     */
    private void resetVolume() {
        if (lowerVolumeTimer != null) {
            lowerVolumeTimer.stop();
        }
        PlayerManager.getMusicControl().setPlayerVolumeRate(1.0f);
    }

    /**
     * Add and remove go to different callbacks, which treat the returned fav flag differently; see
     * onFmFavToggled and onFmFavSet.
     */
    private void addFmFavorite(FMContent fmContent) {
        FmFavoriteApi.add(fmContent.getRid(), (code, infoText, fav) -> onFmFavToggled(fmContent, code, infoText, fav));
    }

    private void cancelFmFavorite(FMContent fmContent) {
        FmFavoriteApi.remove(fmContent.getRid(), (code, infoText, fav) -> onFmFavSet(fmContent, code, infoText, fav));
    }

    /**
     * Rebuilds song info with a KwCarPlay broadcast, not loading and not failed.
     */
    private void refreshPlayStateDefault() {
        refreshPlayState(false, false);
    }

    public static PlayerStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Always broadcasts, and updateNotify is false, so PLAYING and STOP are shown as reported.
     */
    private void refreshPlayState(boolean loading, boolean isFailed) {
        updateSongInfoDefault(loading, isFailed, true);
    }

    private void updateSongInfoDefault(boolean loading, boolean isFailed, boolean showLoading) {
        updateSongInfo(false, loading, isFailed, showLoading);
    }

    private void refreshProgressInfo() {
        updateProgressInfo(false);
    }

    /**
     * Book updates from the observer always broadcast; loading only affects the INIT mapping.
     */
    private void updateTingShuProgress(boolean loading) {
        updateTingShuInfo(loading, true);
    }

    /**
     * Written by the pause, continue, real-play and failure callbacks of all three players.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setUseIjkPlayer(boolean useIjkPlayer) {
        this.useIjkPlayer = useIjkPlayer;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * Listeners for integer values and play sources, called from the public notify methods with
     * the caller's arguments.
     */
    public interface IntValueListener {
        void onValueChange(int value);
    }

    public interface PlayFromListener {
        void onPlayFrom(int from, PlayFrom playFrom);
    }

    public interface PlayerReadyListener {
        void onPlayerReady();
    }

    /**
     * State listener. onStateChanged receives the shared playerState, and the other callbacks
     * signal cover, seek and content-type changes.
     */
    public interface PlayerStateChangeListener {
        void onCoverChanged();

        void onSeek(int position);

        void onStateChanged(PlayerState state);

        void onContentTypeChanged();
    }

    public interface PlayerProgressListener {
        void onProgressChange(PlayerState playerState);
    }

    /**
     * Holder class for the singleton. The JVM creates INSTANCE once, on the first getInstance
     * call, under class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final PlayerStateManager INSTANCE = new PlayerStateManager();
    }
}
