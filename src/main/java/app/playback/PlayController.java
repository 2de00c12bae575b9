/*
 * Routes every play, pause, skip, stop and resume request to one of three players, chosen by the
 * current player state's content type: 1 uses the music control, 4 uses PlayerState2 (book
 * chapters), and 5 uses the FM control. Each start or resume request first passes an ad gate where
 * one applies, then goes through runAfterAudioFocus. That method runs the request at once when
 * focus is granted, parks it when focus is delayed, or reports failure. A FocusListener feeds
 * system focus changes back through dispatchFocusChange, which ducks, pauses or resumes. The
 * singleton's fields lostAudioFocus, pauseByFocusChange, pauseByUser, volumeLowered and
 * delayedFocusTask carry state between these focus callbacks and the public commands.
 */
package app.playback;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import ad.control.AdManager;
import app.host.AccountManagerKt;
import app.host.AppHost;
import app.playcontrol.FmPlayControlApi;
import app.playcontrol.MusicPlayControl;
import app.playcontrol.PlayerState2;
import modules.FmPlaylistStarter;
import modules.PlaylistStarter;
import player.PlayerManager;
import modules.UserSession;
import event.WebEventType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.PlayNotifyHelper;
import cn.zenrevik.base.util.ThreadHelper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import logging.Logger;

import event.EventBus;

import observers.PlayEvent;

import result.DataResult;
import network.UserInfo;

import download.DownloadManager;

import user.UserManager;

import prefs.PreferenceUtils;

import callback.DataCallback;
import userapi.UserApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import navigation.ActivityLauncher;

// ===================================
// 播放控制器（核心业务逻辑）
// ===================================
public class PlayController {

    /**
     * Created eagerly when the class loads, so the constructor's lookup of the audio service runs
     * at that moment and needs KwApp.getInstance() to be usable by then.
     */
    private static PlayController instance = new PlayController();

    /**
     * Fetched once in the constructor and used for every focus request afterwards.
     */
    private AudioManager audioManager;
    /**
     * Built lazily by the first focus request and then reused, so every later request registers
     * the same listener object.
     */
    private FocusListener focusListener;
    /**
     * Starts true and becomes false only when a request is granted or a gain arrives; any loss
     * value sets it back to true. autoPlayNext reads it together with pauseByFocusChange.
     */
    private boolean lostAudioFocus = true;
    /**
     * Set by lowerVolume and cleared by resumeVolume, and both only act while something is playing
     * or buffering. A gain event or a continue therefore restores the rate only if an earlier duck
     * actually lowered it.
     */
    private boolean volumeLowered = false;
    /**
     * True when the app is considered paused because focus was taken, or while a delayed focus
     * request is pending. onGainAudioFocus resumes playback only when this flag or the host's
     * force-play flag is set, and it clears the flag when it does.
     */
    private boolean pauseByFocusChange;
    /**
     * Set by user pauses and cleared when a focus request is granted in runAfterAudioFocus. While
     * true, a focus loss does not mark playback as paused by focus, so a later gain will not
     * resume it.
     */
    private boolean pauseByUser = false;
    /**
     * Holds the single request waiting for delayed focus; a newer delayed request overwrites it.
     * It is cleared on any loss, on any later non-delayed request result, and right before
     * onGainAudioFocus runs it.
     */
    @Nullable
    private Runnable delayedFocusTask;

    /**
     * Optional gate read by dispatchFocusChange. When it is null, every focus value is handled.
     */
    private FocusFilter focusFilter;
    /**
     * Cached flag for downloading chapter lists. Once it is true it is no longer re-read from
     * preferences; see isTsListDownload.
     */
    private boolean tsDownloadEnabled;
    private boolean loading;

    /**
     * After a temporary login, pauses book and FM playback. Playing karaoke music is restarted at
     * its current position so the new user config applies. The restart goes through playFrom,
     * which skips the ad check.
     */
    private void pauseAllAndRestartKaraoke() {
        PlayerState2.getInstance().pause();
        PlayerManager.getFmControl().pause();
        MusicPlayControl musicPlayControl = PlayerManager.getMusicControl();
        if (musicPlayControl != null) {
            Music currMusic = musicPlayControl.getCurrentMusic();
            if (currMusic != null && currMusic.hasAccompany() && musicPlayControl.getStatus() == PlayProxy.Status.PLAYING) {
                playFrom(currMusic, PlayerManager.getMusicControl().getCurrentPos(), PlayFrom.OTHER.getCode());
            }
        }
    }

    /**
     * Enables the play notification helper for trial tracks and disables it for all others; a null
     * track leaves the helper as it is.
     */
    private void updatePlayerNotification(Music music) {
        if (music == null) {
            return;
        }
        if (MusicUtils.isTrialMusic(music)) {
            PlayNotifyHelper.getInstance().enable();
        } else {
            PlayNotifyHelper.getInstance().disable();
        }
    }

    /**
     * Only logs here and defers the real work through ThreadHelper.post, so the focus callback
     * itself returns immediately.
     */
    private void handleAudioFocusChange(int i) {
        Logger.info("KwPlayController", "m:onAudioFocusChange focusChange:" + i);
        ThreadHelper.post(() -> dispatchFocusChange(i));
    }

    private PlayController() {
        initAudioManager();
    }

    private void initAudioManager() {
        Logger.info("KwPlayController", "init");
        // The string "audio" is the value of Context.AUDIO_SERVICE.
        audioManager = (AudioManager) KwApp.getInstance().getSystemService("audio");
    }

    /**
     * Returns an AudioManager request result: 1 for granted, 2 for delayed, 0 for failed. Any
     * exception thrown by the request is also turned into 0.
     */
    private int requestFocusByVersion() {
        Logger.info("KwPlayController", "[requestAudioFocus] ..");
        if (focusListener == null) {
            focusListener = new FocusListener();
        }
        // API 26 and later use AudioFocusRequest, whose builder argument 1 is AUDIOFOCUS_GAIN.
        // Older releases call the deprecated overload with stream 3, which is STREAM_MUSIC, and
        // duration 1, which is also AUDIOFOCUS_GAIN.
        if (Build.VERSION.SDK_INT >= 26) {
            AppHost appHost = AccountManagerKt.appHost;
            // a non-negative preset result replaces the real focus request
            int presetFocusResult = appHost.getPresetAudioFocusResult();
            // With a preset of 1, for example, every request reports granted without asking the
            // system. No listener is registered in that case, so no later focus changes arrive
            // from it.
            if (presetFocusResult >= 0) {
                return presetFocusResult;
            }
            AudioAttributes audioAttributes = appHost.getAudioAttributes();
            // The listener is bound to a main-looper Handler, so change callbacks arrive on the
            // main thread. Whether a result of 2 can be returned depends on the host's
            // acceptsDelayedFocusGain flag.
            AudioFocusRequest build = new AudioFocusRequest.Builder(1).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(appHost.acceptsDelayedFocusGain()).setOnAudioFocusChangeListener(focusListener, new Handler(Looper.getMainLooper())).build();
            try {
                return audioManager.requestAudioFocus(build);
            } catch (Exception e) {
                Logger.error("KwPlayController", "requestAudioFocus failed", e);
                return 0;
            }
        } else {
            try {
                return audioManager.requestAudioFocus(focusListener, 3, 1);
            } catch (Exception e2) {
                Logger.error("KwPlayController", "8down requestAudioFocus failed", e2);
                return 0;
            }
        }
    }

    /**
     * Content type 1 only sets the music control's auto-play flag to autoList. Types 4 and 5 skip
     * to the next item on their own player, and any other type does nothing.
     */
    private static void resumeByState(PlayerState state, boolean autoList) {
        int type = state.getPlayContentType();
        if (type != 1) {
            if (type != 4) {
                if (type == 5) {
                    PlayerManager.getFmControl().playNext();
                }
            } else {
                PlayerState2.getInstance().playNext();
            }
        } else {
            PlayerManager.getMusicControl().setAutoPlay(autoList);
        }
    }

    /**
     * Sets the rate back to 1.0 and clears volumeLowered only while playing or buffering, so a
     * song paused meanwhile gets its rate back when it plays again. Player exceptions are
     * swallowed.
     */
    private void resumeVolume() {
        boolean isPlayOrBuffer = isPlayingOrBuffering();
        Logger.info("KwPlayController", "resumeVolume isPlayOrBuffer:" + isPlayOrBuffer);
        if (isPlayOrBuffer) {
            volumeLowered = false;
            try {
                PlayerManager.getMusicControl().setPlayerVolumeRate(1.0f);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes whichever player the content type selects, then undoes a duck that was still in
     * effect. The volume step runs after the resume so that isPlayingOrBuffering inside
     * resumeVolume can see the player as active.
     */
    private void continuePlayByType(int type, ContinuePlayFrom from) {
        if (5 == type) {
            PlayerManager.getFmControl().continuePlay();
        } else if (1 == type) {
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            updatePlayerNotification(music);
            // A karaoke-capable track that is not buffering is restarted through setRestPlay
            // instead of being resumed. A low-quality track for a non-VIP user restarts from 0;
            // any other such track restarts from the current position.
            if (KaraokeManger.INSTANCE.isKaraokeSupported(music) && !PlayerManager.getMusicControl().isBuffering()) {
                if (QualityUtils.isLowQualityMusic(music) && !UserManager.isVip()) {
                    PlayerManager.getMusicControl().setRestPlay(0, RestPlaySrc.USER);
                } else {
                    PlayerManager.getMusicControl().setRestPlay(PlayerManager.getMusicControl().getCurrentPos(), RestPlaySrc.USER);
                }
            } else {
                PlayerManager.getMusicControl().continuePlay();
            }
        } else if (4 == type) {
            PlayerState2.getInstance().continuePlay("KwPlayController-continuePlay-from:" + from);
        } else {
            Logger.info("KwPlayController", " not support type");
        }
        if (volumeLowered) {
            resumeVolume();
        }
    }

    /**
     * Focus change values follow AudioManager: -3 ducks, -2/-1/0 count as loss, 1/2/3 count as
     * gain. Values outside these are ignored.
     */
    private void dispatchFocusChange(int i) {
        // The field is copied to a local first, so a filter swapped out during the call cannot
        // change the decision halfway through.
        FocusFilter filter = focusFilter;
        boolean shouldHandle = true;
        if (filter != null) {
            // The filter's answer is inverted: a filter returning true for a value suppresses
            // handling of that value.
            shouldHandle = true ^ filter.shouldHandle(i);
        }
        if (shouldHandle) {
            switch (i) {
                case -3:
                    Logger.info("KwPlayController", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : true");
                    lowerVolume();
                    break;
                case -2:
                case -1:
                case 0:
                    // A loss drops any parked delayed request, so it will not start playing on a
                    // later gain.
                    clearDelayedFocusTask("onAudioFocusChange Loss " + i);
                    lostAudioFocus = true;
                    onLostAudioFocus();
                    KwCarPlay.notifyFocusState(KwApp.getInstance(), 1, false);
                    break;
                case 1:
                case 2:
                case 3:
                    Logger.info("KwPlayController", "lowerVolumeByFocusChange:" + volumeLowered);
                    // On gain the rate is restored before the resume logic runs, so the track
                    // continues at full volume.
                    if (volumeLowered) {
                        resumeVolume();
                    }
                    lostAudioFocus = false;
                    onGainAudioFocus();
                    KwCarPlay.notifyFocusState(KwApp.getInstance(), 2, false);
                    break;
            }
        }
    }

    /**
     * Plays the given track only if it is still in the current music list. Before starting the
     * list at that index from position 0, it resets the book player, stops FM and marks the
     * content as music. If the track is missing, it only logs a warning.
     */
    private void playMusicInNowList(Music music) {
        Music curMusic = music;
        MusicList musicList = PlayerManager.getMusicControl().getMusicList();
        int position = musicList.indexOf(curMusic);
        if (position > -1) {
            PlayerState2.getInstance().reset();
            PlayerManager.getFmControl().stop();
            updatePlayerNotification(curMusic);
            PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
            PlayerManager.getMusicControl().playListAt(musicList, position, 0);
            return;
        }
        Logger.warn("KwPlayController", " NowPlayingList Changed!! curMusic can't find");
    }

    /**
     * Works like playMusicInNowList but starts at the position i and records the source i2. For
     * example, pauseAllAndRestartKaraoke passes the track's current position, so playback resumes
     * where it was.
     */
    private void playMusicAtIndex(Music music, int i, int i2) {
        MusicList musicList = PlayerManager.getMusicControl().getMusicList();
        int indexOf = musicList.indexOf(music);
        if (indexOf > -1 && musicList.size() > indexOf) {
            PlayerState2.getInstance().reset();
            PlayerManager.getFmControl().stop();
            updatePlayerNotification(musicList.getMusic(indexOf));
            PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
            PlayerManager.getMusicControl().playListAt(musicList, indexOf, i);
            setPlayFrom(i2);
            return;
        }
        Logger.warn("KwPlayController", " NowPlayingList Changed!! curMusic can't find");
    }

    /**
     * The temporary list is replaced before the index is checked. With a three-item list and index
     * 3, the list is still swapped in, but nothing plays and an error toast is shown.
     */
    private void playTempList(List list, int index, int i2) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.clearMode();
            }
        });
        PlayControlHelper.INSTANCE.stopByType(1);
        PlayerManager.getListManager().replaceList(ListType.LIST_TEMPORARY.getListId(), list);
        // Only after this check is the content type switched to music and the stored temporary
        // list played from position 0.
        if (list.size() > index) {
            updatePlayerNotification((Music) list.get(index));
            PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
            MusicList musicList = PlayerManager.getListManager().getList(ListType.LIST_TEMPORARY.getListId());
            PlayerManager.getMusicControl().playListAt(musicList, index, 0);
            setPlayFrom(i2);
            return;
        }
        Logger.info("KwPlayController", "index \u5c0f\u4e8e pos");
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.play_error));
    }

    /**
     * Delegates to PlaylistStarter.playMusic without resetting the book or FM players; it only
     * sets the content type to music.
     */
    private void playAndAdd(Music music) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.clearMode();
            }
        });
        PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
        PlaylistStarter.playMusic(music);
    }

    /**
     * Stops the music player and saves the current playlist before switching the content type to
     * FM (5). The FM starter therefore begins with the music side already quiet.
     */
    private void playFmList(List list, int index) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.enterFmMode();
            }
        });
        PlayerState2.getInstance().reset();
        PlayerManager.getMusicControl().stop();
        MusicUtils.saveCurrentPlayList();
        PlayNotifyHelper.getInstance().disable();
        PlayerStateManager.getInstance().getPlayerState().setPlayContentType(5);
        FmPlaylistStarter.playFm(list, index);
    }

    /**
     * Prepares for music the same way playOnlineList does: it resets the book player, stops FM,
     * saves the playlist and disables the notification. It then hands the playlist id and title to
     * PlaylistStarter.
     */
    private void playPlaylistById(long j, String str) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.enterOnlineMode();
            }
        });
        PlayerState2.getInstance().reset();
        PlayerManager.getFmControl().stop();
        MusicUtils.saveCurrentPlayList();
        PlayNotifyHelper.getInstance().disable();
        PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
        PlaylistStarter.playPlaylist(j, str);
    }

    /**
     * Music skips also record the request source through setPlayFrom. The book and FM skips leave
     * it unchanged, and unknown types do nothing.
     */
    private void playNextByState(PlayerState state, int from) {
        int type = state.getPlayContentType();
        if (type != 1) {
            if (type != 4) {
                if (type == 5) {
                    PlayerManager.getFmControl().playNext();
                }
            } else {
                PlayerState2.getInstance().playNext();
            }
        } else {
            PlayerManager.getMusicControl().playNext();
            setPlayFrom(from);
        }
    }

    /**
     * Mirrors playNextByState for the previous item, with the same rule that only the music branch
     * records the source.
     */
    private void playPreByState(PlayerState state, int from) {
        int type = state.getPlayContentType();
        if (type != 1) {
            if (type != 4) {
                if (type == 5) {
                    PlayerManager.getFmControl().playPrevious();
                }
            } else {
                PlayerState2.getInstance().playPrevious();
            }
        } else {
            PlayerManager.getMusicControl().playPrevious();
            setPlayFrom(from);
        }
    }

    /**
     * The paramId and name are passed to the online manager in that order. The int source code is
     * converted with toPlayFrom, so a code of 2 becomes TOUCHSCREEN.
     */
    private void playOnlineList(int type, String paramId, String name, int from) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.enterOnlineMode();
            }
        });
        PlayerState2.getInstance().reset();
        PlayerManager.getFmControl().stop();
        MusicUtils.saveCurrentPlayList();
        PlayNotifyHelper.getInstance().disable();
        PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
        PlayerManager.getOnlineManager().playOnline(type, paramId, name, toPlayFrom(from));
    }

    /**
     * Stops through stopByType(4), saves the current playlist and disables the notification before
     * PlayerState2 starts the chapters. It does not set the content type here.
     */
    private void playBookChapters(final BookBean book, List<ChapterBean> list, int chapterIndex, int position) {
        final List<ChapterBean> tsData = list;
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.enterBookMode();
            }
        });
        PlayControlHelper.INSTANCE.stopByType(4);
        MusicUtils.saveCurrentPlayList();
        PlayNotifyHelper.getInstance().disable();
        PlayerState2.getInstance().playBookChapters(book, tsData, chapterIndex, position);
    }

    /**
     * Builds a playable copy of the list: it keeps non-null tracks that are either enabled or
     * marked try-listen. For example, from [A disabled, B, C] with music C, the copy is [B, C] and
     * position becomes 1.
     */
    private void playFromMusicList(List list, Music music, AtomicInteger position, int from) {
        EventBus.getInstance().post(WebEventType.OBSERVER_PLAY_MODE, new EventBus.TypedEventCallback<PlayEvent>() {
            @Override
            public void call() {
                ob.enterLocalMode();
            }
        });
        List<Music> justPlayPms = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Music music2 = (Music) list.get(i);
            if (music2 != null && (!music2.isDisabled() || music2.isTryListen())) {
                justPlayPms.add(music2);
            }
        }
        // If no track survives the filter, only a toast is shown, and the book and FM players are
        // left untouched.
        if (justPlayPms.isEmpty()) {
            Logger.info("KwPlayController", "No playable music available from the beginning.");
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.music_no_available));
            return;
        }
        // A disabled track that cannot be try-listened starts the copy from its first entry. An
        // enabled track that is missing from the copy gives -1, which the range check below
        // rejects.
        if (music.isDisabled() && !music.isTryListen()) {
            position.set(0);
        } else {
            position.set(justPlayPms.indexOf(music));
        }
        // These resets and the playlist save happen even when the range check below then fails and
        // only a toast is shown.
        PlayerState2.getInstance().reset();
        PlayerManager.getFmControl().stop();
        MusicUtils.saveCurrentPlayList();
        if (position.get() >= 0 && justPlayPms.size() > position.get()) {
            updatePlayerNotification(justPlayPms.get(position.get()));
            PlayerStateManager.getInstance().getPlayerState().setPlayContentType(1);
            PlaylistStarter.playList(justPlayPms, position.get());
            setPlayFrom(from);
            return;
        }
        Logger.info("KwPlayController", "Index\u5c0f\u4e8epos: " + position);
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.play_error));
    }

    /**
     * Ducks by applying the user's configured volume as the player rate; a configured value of 0
     * or less falls back to 0.3. Exceptions from the player are swallowed.
     */
    private void lowerVolume() {
        boolean isPlayOrBuffer = isPlayingOrBuffering();
        Logger.info("KwPlayController", "lowerVolume isPlayOrBuffer:" + isPlayOrBuffer);
        if (isPlayOrBuffer) {
            volumeLowered = true;
            try {
                float volume = PlayerManager.getUserConfig().getVolume();
                if (volume <= 0.0f) {
                    volume = 0.3f;
                }
                PlayerManager.getMusicControl().setPlayerVolumeRate(volume);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes only when the host forces play on gain or the pause came from focus handling. A
     * parked delayed request takes priority over plain continuation, and a receiver-side pause
     * blocks both.
     */
    private void onGainAudioFocus() {
        AppHost appHost = AccountManagerKt.appHost;
        boolean shouldForcePlay = appHost.getNavigationHelper().shouldForcePlay();
        Logger.info("KwPlayController", " onGainAudioFocus forcePlayWhenGainAudioFocus " + shouldForcePlay + ", pauseByFocusChange " + pauseByFocusChange);
        if (shouldForcePlay || pauseByFocusChange) {
            pauseByFocusChange = false;
            boolean receiverPause = KwCarPlay.isReceiverPause();
            Logger.info("KwPlayController", " onGainAudioFocus receiverPause " + receiverPause);
            if (!receiverPause) {
                Runnable task = delayedFocusTask;
                if (task != null) {
                    Logger.debug("KwPlayController", "onGainAudioFocus execute delayed task");
                    // The task is cleared before it runs, so a gain arriving while it runs cannot
                    // start it a second time. An exception it throws is only logged.
                    clearDelayedFocusTask("onGainAudioFocus");
                    doNothing();
                    appHost.getPlayerConfig().setAudioFocusHandled(true);
                    try {
                        task.run();
                        return;
                    } catch (Exception e) {
                        Logger.warn("KwPlayController", "onGainAudioFocus exec delayed task exception " + e.getMessage());
                        return;
                    }
                }
                continuePlayCurrent(ContinuePlayFrom.KW_PLAY_CONTROLLER_GAIN);
            }
        }
    }

    /**
     * pauseByFocusChange becomes false after a user pause and true while something plays; in any
     * other case it keeps its old value. The flag is then passed as z2, so a music pause counts as
     * PAUSE_OTHER when focus caused it and PAUSE_USER otherwise.
     */
    private void onLostAudioFocus() {
        if (pauseByUser) {
            pauseByFocusChange = false;
        } else if (isPlayingOrBuffering()) {
            pauseByFocusChange = true;
        }
        Logger.info("KwPlayController", " onLostAudioFocus pauseByFocusChange:" + pauseByFocusChange + ",pauseByUser:" + pauseByUser);
        pauseCurrent(false, pauseByFocusChange);
        KwCarPlay.notifyPause();
    }

    private void playGuessHobby() {
        String title = KwApp.getInstance().getString(R.string.text_guess_hobby);
        playUserPlaylistFrom(UserSession.getInstance().getUid(), title);
    }

    /**
     * Maps the int source code to a PlayFrom. 0, negative values and 1 give AUTOPLAY, 2 to 7 give
     * the named sources, and anything above 7 gives OTHER. For example, 4 gives FANGCONTROL and 9
     * gives OTHER.
     */
    private PlayFrom toPlayFrom(int i) {
        PlayFrom playFrom = PlayFrom.AUTOPLAY;
        if (i > 0) {
            switch (i) {
                case 1:
                    break;
                case 2:
                    return PlayFrom.TOUCHSCREEN;
                case 3:
                    return PlayFrom.EXTERNALOPERATIONS;
                case 4:
                    return PlayFrom.FANGCONTROL;
                case 5:
                    return PlayFrom.REARSCREEN;
                case 6:
                    return PlayFrom.H5;
                case 7:
                    return PlayFrom.VOICE;
                default:
                    return PlayFrom.OTHER;
            }
        }
        return playFrom;
    }

    /**
     * Linear search over PlayFrom.values() by getCode(). It returns null when no constant has the
     * code; callers skip the listener notification in that case.
     */
    public static PlayFrom findPlayFrom(int code) {
        for (PlayFrom playFrom : PlayFrom.values()) {
            if (playFrom.getCode() == code) {
                return playFrom;
            }
        }
        return null;
    }

    /**
     * Requests focus and decides what to do with the task. Status 1 clears pauseByUser and runs
     * the task immediately. Status 2 parks it when the host accepts delayed gain. Every other
     * outcome reports AUDIO_FAILED and shows a toast.
     */
    private void runAfterAudioFocus(Runnable task) {
        int status = requestAudioFocusStatus();
        if (AccountManagerKt.appHost.acceptsDelayedFocusGain()) {
            // focus granted later: keep the task until focus is gained
            if (status == 2) {
                Logger.info("KwPlayController", "execAfterAudioFocusGranted delayed");
                KwCarPlay.notifyPause();
                pauseByFocusChange = true;
                delayedFocusTask = task;
                return;
            }
            // Any answer other than delayed drops the previously parked task, so only the newest
            // request can start playback.
            clearDelayedFocusTask("execAfterAudioFocusGranted");
        }
        if (status == 1) {
            setPauseByUser(false);
            try {
                // Exceptions from the task are only logged; the caller is not told that it failed.
                task.run();
                return;
            } catch (Exception e) {
                Logger.warn("KwPlayController", "onGainAudioFocus exec delayed task exception " + e.getMessage());
                return;
            }
        }
        KwCarPlay.notifyPlayFailed(KwCarPlay.PlayFailedMode.AUDIO_FAILED);
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.req_audio_focus_fail));
    }

    public static PlayController getInstance() {
        return instance;
    }

    public int getDefaultCode() {
        return 0;
    }

    /**
     * Sends a real focus request each time rather than reading cached state, so calling it has the
     * same side effects as a grant.
     */
    public boolean isFocusGranted() {
        return requestAudioFocusStatus() == 1;
    }

    public void pauseByPlayTypeDefault(int i) {
        pauseByPlayType(i, false);
    }

    public void pauseCurrentDefault(boolean z) {
        pauseCurrent(z, false);
    }

    public void playMusicDefault(Music music) {
        playMusicOnly(music, false);
    }

    public void playNextByType(int i) {
        playNext(i, false);
    }

    public void togglePlayPauseDefault() {
        togglePlayPause(false);
    }

    public void playPreByType(int i) {
        playPre(i, false);
    }

    /**
     * Records TOUCHSCREEN as the source with KwCarPlay before delegating. It passes that
     * constant's code, which the later path converts with toPlayFrom.
     */
    public void replaceAndPlayAll(List<Music> music, int pos) {
        Logger.info("KwPlayController", "replaceAndPlay");
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        replaceAndPlayFrom(music, pos, from.getCode());
    }

    public void replaceAndPlayFrom(List<Music> music, int pos, int from) {
        final List<Music> musics = music;
        final int from2 = from;
        // An AtomicInteger lets the deferred task and playFromMusicList share one index.
        // playFromMusicList overwrites it with the index inside the filtered list.
        final AtomicInteger position = new AtomicInteger(pos);
        Logger.info("KwPlayController", "replaceAndPlay");
        // Failing the ad gate, having an empty list or having an index past its end all end with
        // only a log line. A null track at the index returns the same way.
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
        } else if (musics == null || musics.isEmpty() || musics.size() <= position.get()) {
            Logger.info("KwPlayController", "musics is null or musicSize <= pos");
        } else {
            final Music curMusic = musics.get(position.get());
            if (curMusic == null) {
                Logger.info("KwPlayController", " curMusic is null ");
                return;
            }
            TrafficLimiter.INSTANCE.setSwitchingQuality(false);
            KaraokeManger.INSTANCE.stop();
            runAfterAudioFocus(new Runnable() {
                @Override
                public void run() {
                    PlayController.this.playFromMusicList(musics, curMusic, position, from2);
                }
            });
        }
    }

    /**
     * Acts only while the music player is buffering: it turns karaoke off, shows a toast and
     * restarts the current track from 0.
     */
    public void replayWithoutKaraoke() {
        if (PlayerManager.getMusicControl().isBuffering()) {
            Logger.info("KwPlayController", "replayByNoKaraokePermission");
            openKaraoke(false, "replayByNoKaraokePermission");
            ToastUtil.postToast("无伴唱权限，已为您关闭伴唱");
            PlayerManager.getMusicControl().setRestPlay(0, RestPlaySrc.USER);
        }
    }

    /**
     * Returns false when there is no current list or the list is a radio list, and true otherwise.
     */
    public boolean isNowPlayListSupportSetPlayMode() {
        MusicList musicList = PlayerManager.getMusicControl().getMusicList();
        if (musicList == null) {
            Logger.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-musicList==null");
            return false;
        } else if (musicList.getType() == ListType.LIST_RADIO) {
            Logger.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-listRadio");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A stored true value is cached, while a false value re-reads the preference on every call.
     * Once the flag is true, it changes only through setTsListDownload.
     */
    public boolean isTsListDownload() {
        Logger.info("KwPlayController", "playTingShu tsListDownload:" + tsDownloadEnabled);
        if (!tsDownloadEnabled) {
            tsDownloadEnabled = PreferenceUtils.getBoolean("appconfig", "key_download_ts", false);
            Logger.info("KwPlayController", "playTingShu isPlayDownload get config:" + tsDownloadEnabled);
        }
        return tsDownloadEnabled;
    }

    /**
     * Returns 1 only for a granted request. In that case it clears lostAudioFocus, notifies
     * KwCarPlay that focus was gained and marks focus handled in the player config. Delayed (2)
     * and failed (0) results come back unchanged, and a throwable gives 0. The failure trace is
     * logged in every non-granted case.
     */
    public int requestAudioFocusStatus() {
        // A pending dialog reset is applied before every focus request.
        if (DialogUtils.needsReset) {
            DialogUtils.reset();
        }
        int status = 0;
        try {
            Logger.info("KwPlayController", "requestAudioFocus isLostAudioFocus: " + lostAudioFocus);
            int requestFocusStatus = requestFocusByVersion();
            status = requestFocusStatus;
            Logger.info("KwPlayController", "requestAudioFocus status: " + status);
            if (1 == status) {
                lostAudioFocus = false;
                KwCarPlay.notifyFocusState(KwApp.getInstance(), 2, false);
                doNothing();
                AppHost appHost = AccountManagerKt.appHost;
                appHost.getPlayerConfig().setAudioFocusHandled(true);
                return 1;
            }
        } catch (Throwable e) {
            Logger.verbose("KwPlayController", "requestAudioFocus Throwable : " + Log.getStackTraceString(e));
        }
        Logger.verbose("KwPlayController", Log.getStackTraceString(new IllegalArgumentException("requestAudioFocus \u7533\u8bf7\u7126\u70b9\u53ef\u80fd\u5931\u8d25\u4e86 : false")));
        return status;
    }

    /**
     * Checks the status of the player that matches the content type; buffering counts as active.
     * Type 4 asks DownloadManager.getPlayer(). No content and unknown types both give false.
     */
    public boolean isPlayingOrBuffering() {
        PlayerState curPlayerState = PlayerStateManager.getInstance().getPlayerState();
        if (curPlayerState.getPlayContent() == null) {
            return false;
        }
        int playType = curPlayerState.getPlayContentType();
        if (playType == 1) {
            MusicPlayControl musicPlayControl = PlayerManager.getMusicControl();
            if (musicPlayControl.getStatus() == PlayProxy.Status.PLAYING || musicPlayControl.getStatus() == PlayProxy.Status.BUFFERING) {
                return true;
            }
            return false;
        } else if (playType != 4) {
            if (playType != 5) {
                return false;
            }
            PlayDelegate.Status status = PlayerManager.getFmControl().getStatus();
            if (status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING) {
                return true;
            }
            return false;
        } else {
            cn.zenrevik.changtingkit.core.play.PlayProxy playControl2 = DownloadManager.getPlayer();
            if (playControl2.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING || playControl2.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.BUFFERING) {
                return true;
            }
            return false;
        }
    }

    public void setPauseByUser(boolean pauseByUser) {
        this.pauseByUser = pauseByUser;
        Logger.info("KwPlayController", "setPauseByUser: " + this.pauseByUser);
    }

    /**
     * Enabling cloud playback first closes the ultimate-sound option and karaoke. Disabling it
     * only updates the music control.
     */
    public void setCloudMusicMode(boolean isPlayCloudSource, String from) {
        Logger.info("KwPlayController", "setPlayCloudSource useCloudSource" + isPlayCloudSource + ",src:" + from);
        if (isPlayCloudSource) {
            QualityOptions.INSTANCE.closeUltimateSound2();
            openKaraoke(false, "useCloudSource");
        }
        PlayerManager.getMusicControl().setPlayingCloud(isPlayCloudSource);
    }

    /**
     * Writes the flag to preferences as well as the field, so isTsListDownload returns it after a
     * restart.
     */
    public void setTsListDownload(boolean tsListDownload) {
        tsDownloadEnabled = tsListDownload;
        Logger.info("KwPlayController", "playTingShu tsListDownload:" + tsDownloadEnabled);
        PreferenceUtils.putBoolean("appconfig", "key_download_ts", tsDownloadEnabled, false);
        Logger.info("KwPlayController", "playTingShu tsListDownload:" + PreferenceUtils.getBoolean("appconfig", "key_download_ts", false));
    }

    /**
     * Karaoke and cloud playback are both turned off before the quality manager receives the new
     * level.
     */
    public void setQuality(int i) {
        openKaraoke(false, "setQuality");
        setCloudMusicMode(false, "setQuality");
        PlayerManager.getQualityManager().setQuality(i);
    }

    public void stopCurrent() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
        } else {
            stopByPlayType(playerState.getPlayContentType());
        }
    }

    /**
     * Content types other than 1, 4 and 5 are ignored.
     */
    public void stopByPlayType(int i) {
        if (i == 1) {
            PlayerManager.getMusicControl().stop();
        } else if (i == 4) {
            PlayerState2.getInstance().stop();
        } else if (i != 5) {
        } else {
            PlayerManager.getFmControl().stop();
        }
    }

    /**
     * An empty token or an already logged-in user is reported as a failure at once, with no
     * network call.
     */
    public void loginTempUser(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            showLoginResult(false, "参数为空");
        } else if (UserManager.isLogin()) {
            showLoginResult(false, "用户已登录");
        } else {
            requestTempUserInfo(accessToken);
        }
    }

    /**
     * Enabling karaoke closes the ultimate-sound option first. The music control receives the new
     * state together with the source string in every case.
     */
    public void openKaraoke(boolean isPlayingKaraoke, String from) {
        Logger.info("KwPlayController", "openKaraoke openKaraoke" + isPlayingKaraoke + ",src:" + from);
        if (isPlayingKaraoke) {
            QualityOptions.INSTANCE.closeUltimateSound2();
        }
        PlayerManager.getMusicControl().setPlayingState(isPlayingKaraoke, from);
    }

    /**
     * z selects the music pause level: true gives PAUSE_OTHER and false gives PAUSE_USER. The book
     * and FM players have a single pause and ignore z.
     */
    public void pauseByPlayType(int i, boolean z) {
        Logger.verbose("KwPlayController", "pause playType : " + i);
        if (i == 1) {
            MusicPlayControl musicPlayControl = PlayerManager.getMusicControl();
            if (z) {
                musicPlayControl.pauseAt(PauseLevel.PAUSE_OTHER);
            } else {
                musicPlayControl.pauseAt(PauseLevel.PAUSE_USER);
            }
        } else if (i != 4) {
            if (i != 5) {
                return;
            }
            PlayerManager.getFmControl().pause();
        } else {
            PlayerState2.getInstance().pause();
        }
    }

    /**
     * z marks a user-visible request and only affects the empty-content toast. That toast appears
     * only when the main activity is showing and MvFragment is not on top. z2 is passed on as the
     * pause level flag.
     */
    public void pauseCurrent(boolean z, boolean z2) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            if (KwApp.isMainActivityShowing() && z && !ActivityLauncher.isTopFragment(MvFragment.class)) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
                return;
            }
            return;
        }
        pauseByPlayType(playerState.getPlayContentType(), z2);
    }

    /**
     * pauseByUser is set before pausing, so a focus loss that follows will not schedule an
     * automatic resume.
     */
    public void pauseFromUser() {
        setPauseByUser(true);
        pauseCurrent(true, false);
    }

    /**
     * needSwitchQuality is handed to TrafficLimiter before the focus request, so it applies even
     * if focus is then refused.
     */
    public void playMusicOnly(Music music, boolean needSwitchQuality) {
        final Music music2 = music;
        Logger.info("KwPlayController", "play3");
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
            return;
        }
        TrafficLimiter.INSTANCE.setSwitchingQuality(needSwitchQuality);
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playMusicInNowList(music2);
            }
        });
    }

    public void playMusicList(final List<Music> music, final int pos, final int from) {
        Logger.info("KwPlayController", "play1");
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
        } else {
            runAfterAudioFocus(new Runnable() {
                @Override
                public void run() {
                    PlayController.this.playTempList(music, pos, from);
                }
            });
        }
    }

    /**
     * Needs a track already in the current list. A track missing from it only produces a warning
     * from playMusicAtIndex.
     */
    public void playFrom(Music music, int position, int from) {
        Logger.info("KwPlayController", "play2");
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playMusicAtIndex(music, position, from);
            }
        });
    }

    /**
     * Karaoke is stopped after the ad gate but before focus is requested, so it stays stopped even
     * if the request fails.
     */
    public void playAndAddToList(final Music music) {
        Logger.info("KwPlayController", "playAndAddToPlayList");
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
            return;
        }
        KaraokeManger.INSTANCE.stop();
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playAndAdd(music);
            }
        });
    }

    public void playFm(final List<FMContent> fmList, final int pos) {
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
            return;
        }
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playFmList(fmList, pos);
            }
        });
    }

    /**
     * The stored previous-list source is overwritten with "-1" before the focus request, even if
     * the request then fails.
     */
    public void playUserPlaylistFrom(final long id, final String title) {
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
            return;
        }
        KaraokeManger.INSTANCE.stop();
        PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "-1", true);
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playPlaylistById(id, title);
            }
        });
    }

    /**
     * Acts only when the path matches a known track and the local lists are ready. The track is
     * added to "local.all", then that whole list is played from the track's index through
     * replaceAndPlayAll.
     */
    public void playLocalUri(Uri uri) {
        String path = uri.getPath();
        Music music = PlayerManager.getMusicStore().findMusicByPath(path);
        if (music != null && PlayerManager.getListManager().isLocalReady()) {
            PlayerManager.getListManager().addToList("local.all", music, Integer.MAX_VALUE);
            MusicList musicList = PlayerManager.getListManager().getList("local.all");
            if (musicList != null && !musicList.isEmpty()) {
                int index = musicList.indexOf(music);
                // indexOf may miss the just-added entry, so lastIndexOf is tried before giving up.
                if (index == -1) {
                    index = musicList.lastIndexOf(music);
                }
                if (index >= 0) {
                    PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "-1", true);
                    replaceAndPlayAll(musicList.getMusics(), index);
                } else {
                    Logger.verbose("KwPlayController", " addAndPlayUri index = -1");
                }
            } else {
                Logger.verbose("KwPlayController", " addAndPlayUri Local musicList is Null");
            }
        }
    }

    /**
     * Karaoke stops before the ad gate, so it stops even when the skip is refused. With nothing
     * loaded, either the guess list starts or a toast appears. A known source code is announced to
     * the listeners with event 10 before the skip is queued behind focus.
     */
    public void playNext(int playFrom, boolean needLoadGuessHobby) {
        KaraokeManger.INSTANCE.stop();
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "playnext tme audio Ad");
            return;
        }
        final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            if (needLoadGuessHobby) {
                playGuessHobby();
                return;
            } else if (KwApp.isMainActivityShowing()) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
                return;
            } else {
                return;
            }
        }
        TrafficLimiter.INSTANCE.setSwitchingQuality(false);
        PlayFrom findPlayFrom = findPlayFrom(playFrom);
        if (findPlayFrom != null) {
            PlayerStateManager.getInstance().notifyPlayFromListeners(10, findPlayFrom);
        }
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playNextByState(playerState, playFrom);
            }
        });
    }

    /**
     * Stops karaoke and then runs the auto-advance path with autoList false.
     */
    public void playNext() {
        KaraokeManger.INSTANCE.stop();
        autoPlayNext(false);
    }

    /**
     * Auto-advance is skipped while focus is lost and playback was paused by focus, so advancing
     * cannot take audio back from the app holding focus. It also stops early when the traffic
     * limiter switches to local playback.
     */
    public void autoPlayNext(final boolean autoList) {
        Logger.info("KwPlayController", "autoPlayNext");
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "autoPlayNext tme audio Ad");
            return;
        }
        TrafficLimiter.INSTANCE.setSwitchingQuality(false);
        final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            Logger.info("KwPlayController", "autoPlayNext currentPlayContent null");
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
        } else if (lostAudioFocus && pauseByFocusChange) {
            Logger.info("KwPlayController", " autoPlayNext isLostAudioFoucus:true pauseByFocusChange:true");
        } else if (TrafficLimiter.INSTANCE.changeToPlayLocal()) {
            Logger.info("KwPlayController", "autoPlayNext return by traffic limit");
        } else {
            runAfterAudioFocus(new Runnable() {
                @Override
                public void run() {
                    PlayController.resumeByState(playerState, autoList);
                }
            });
        }
    }

    /**
     * Only PLAYING counts as playing here, so a buffering player is sent to continuePlay2 rather
     * than paused.
     */
    public void togglePlayPause(boolean needLoadGuessHobby) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            if (needLoadGuessHobby) {
                playGuessHobby();
            } else if (KwApp.isMainActivityShowing()) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
            }
        } else {
            // Pausing here also sets pauseByUser. A later focus loss then leaves
            // pauseByFocusChange false, and regaining focus will not restart playback.
            int type = playerState.getPlayContentType();
            if (type != 1) {
                if (type != 4) {
                    if (type != 5) {
                        return;
                    }
                    FmPlayControlApi fmPlayControl = PlayerManager.getFmControl();
                    if (fmPlayControl.getStatus() == PlayDelegate.Status.PLAYING) {
                        fmPlayControl.pause();
                        setPauseByUser(true);
                        return;
                    }
                    continuePlay2(5, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_FM);
                } else if (PlayerState2.getInstance().getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING) {
                    PlayerState2.getInstance().pause();
                    setPauseByUser(true);
                } else {
                    continuePlay2(4, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_TS);
                }
            } else {
                MusicPlayControl musicPlayControl = PlayerManager.getMusicControl();
                if (musicPlayControl.getStatus() == PlayProxy.Status.PLAYING) {
                    musicPlayControl.pause();
                    setPauseByUser(true);
                    return;
                }
                continuePlay2(1, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC);
            }
        }
    }

    /**
     * The source string is used only for logging; calling this with nothing parked does nothing.
     */
    public void clearDelayedFocusTask(String source) {
        if (delayedFocusTask != null) {
            Logger.debug("KwPlayController", "clearDelayedFocusPlayTask delayed task from " + source);
            delayedFocusTask = null;
        }
    }

    /**
     * Same flow as playNext, except the ad gate comes before the karaoke stop and the listener
     * event is 11.
     */
    public void playPre(int playFrom, boolean needLoadGuessHobby) {
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "playPre tme audio Ad");
            return;
        }
        KaraokeManger.INSTANCE.stop();
        final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            if (needLoadGuessHobby) {
                playGuessHobby();
                return;
            } else if (KwApp.isMainActivityShowing()) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.none_music_playing_toast));
                return;
            } else {
                return;
            }
        }
        TrafficLimiter.INSTANCE.setSwitchingQuality(false);
        PlayFrom findPlayFrom = findPlayFrom(playFrom);
        if (findPlayFrom != null) {
            PlayerStateManager.getInstance().notifyPlayFromListeners(11, findPlayFrom);
        }
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playPreByState(playerState, playFrom);
            }
        });
    }

    /**
     * Pauses the other play types through PlayControlHelper, then resumes the given type once
     * focus allows.
     */
    public void continuePlay2(int playType, ContinuePlayFrom from) {
        final int i = playType;
        final ContinuePlayFrom continuePlayFrom = from;
        Logger.info("KwPlayController", "continuePlay " + i + ",from:" + continuePlayFrom);
        // The type is passed to PlayControlHelper before the focus request, so those pauses take
        // effect even when focus is refused.
        PlayControlHelper.INSTANCE.pauseByType(i);
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.continuePlayByType(i, continuePlayFrom);
            }
        });
    }

    /**
     * The parameters are reordered on the way: radioId goes second and typeName third to
     * playOnlineList.
     */
    public void playOnlineRadio(final int radioType, final String typeName, final String radioId, int playFrom) {
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "tme audio Ad");
            return;
        }
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playOnlineList(radioType, radioId, typeName, playFrom);
            }
        });
    }

    /**
     * Uses the content type current at call time. A type outside 1, 4 and 5 ends with the
     * unsupported log line in continuePlayByType.
     */
    public void continuePlayCurrent(ContinuePlayFrom from) {
        continuePlay2(PlayerStateManager.getInstance().getPlayerState().getPlayContentType(), from);
    }

    /**
     * Starts the chapter list at position 0 and stores the download flag as false through play.
     */
    public void playBookChapter(BookBean book, List<ChapterBean> tsData, int bookIndex) {
        playBookChapterAt(book, tsData, bookIndex, 0);
    }

    public void playBookChapterAt(BookBean book, List<ChapterBean> tsData, int bookIndex, int position) {
        play(book, tsData, bookIndex, position, false);
    }

    /**
     * The quality-switch flag is cleared before the ad gate, and the download flag is saved before
     * focus is requested. Both therefore change even if playback never starts.
     */
    public void play(final BookBean book, List<ChapterBean> tsData, int bookIndex, int position, boolean tsListDownload) {
        final List<ChapterBean> tsData2 = tsData;
        final int i = bookIndex;
        TrafficLimiter.INSTANCE.setSwitchingQuality(false);
        if (!AdManager.INSTANCE.isAdAllowed()) {
            Logger.info("KwPlayController", "playPre tme audio Ad");
            return;
        }
        setTsListDownload(tsListDownload);
        runAfterAudioFocus(new Runnable() {
            @Override
            public void run() {
                PlayController.this.playBookChapters(book, tsData2, i, position);
            }
        });
    }

    /**
     * Clears the player's user configuration, which also holds the user info set by a temporary
     * login.
     */
    public void clearPlayerCache() {
        PlayerManager.getUserConfig().clear();
    }

    /**
     * Plays the entry of the current list whose rid is musicId. An id not in the list does nothing.
     */
    public void playMusicById(String musicId) {
        MusicList musicList = PlayerManager.getMusicControl().getMusicList();
        if (musicList == null) {
            return;
        }
        // The first entry whose rid, converted with String.valueOf, equals musicId is played
        // through playMusicDefault, which applies the ad gate and the focus request.
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.getMusic(i);
            if (music != null && String.valueOf(music.rid).equals(musicId)) {
                playMusicDefault(music);
                return;
            }
        }
        Logger.info("KwPlayController", "playMusicById not in list: " + musicId);
    }

    /**
     * Logs a playback event that the player state reports.
     */
    public void markPlayEvent(String event) {
        Logger.info("KwPlayController", "playEvent:" + event);
    }

    /**
     * Records whether the player is still loading what it was asked to play.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        Logger.info("KwPlayController", "setLoading: " + loading);
    }

    /**
     * Tells the user that the track needs a super VIP membership.
     */
    public void showSuperVipTip() {
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.need_super_vip_tip));
    }

    /**
     * A result counts as successful only when the call succeeded and the returned info has a
     * non-empty user id and token. The user config is updated before playback is adjusted and the
     * result is reported, so a restarted karaoke track uses the new user.
     */
    private void requestTempUserInfo(String accessToken) {
        UserApi.requestUserInfo(accessToken, new DataCallback<UserInfo>() {
            @Override
            public void onResult(DataResult<UserInfo> result) {
                if (result.isSuccess()) {
                    UserInfo userInfo = result.getData();
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getToken())) {
                        PlayerManager.getUserConfig().setUserInfo(userInfo.getToken(), userInfo.getUserId(), userInfo.getSid());
                        PlayController.getInstance().pauseAllAndRestartKaraoke();
                        PlayController.this.showLoginResult(true, "成功");
                        return;
                    }
                    PlayController.this.showLoginResult(false, "用户信息返回空");
                    Logger.warn("KwPlayController", "requestTempUserInfo fail usernull");
                    return;
                }
                Logger.warn("KwPlayController", "requestTempUserInfo fail " + result.getMessage());
                PlayController.this.showLoginResult(false, result.getMessage());
            }
        });
    }

    /**
     * Converts the int code with toPlayFrom before storing it on the music control; the book and
     * FM players never receive it.
     */
    private void setPlayFrom(int from) {
        PlayerManager.getMusicControl().setPlayFrom(toPlayFrom(from));
    }

    /**
     * Forwards the outcome and its message to KwCarPlay; this is the only place a login result is
     * reported.
     */
    private void showLoginResult(boolean isEnable, String from) {
        KwCarPlay.notifyLoginResult(isEnable, from);
    }

    private void doNothing() {
    }

    /**
     * Registered with AudioManager by requestFocusByVersion. It forwards each change to the
     * controller, which defers the handling through ThreadHelper.
     */
    private class FocusListener implements AudioManager.OnAudioFocusChangeListener {
        private FocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            PlayController.this.handleAudioFocusChange(focusChange);
        }
    }
}
