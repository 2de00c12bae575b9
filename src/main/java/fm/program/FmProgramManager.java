/*
 * Tracks which program is on air for the playing FM channel and reloads the schedule when that
 * program ends. Playback events from the event bus call loadProgram, which fetches the channel's
 * schedule on a network thread. scheduleCurrentProgram then picks the entry covering the server
 * time, publishes its name and arms programTimer to fire at the entry's end. bufferTimer, armed
 * when playback waits for buffering, replays the FM playlist if the player is still buffering when
 * it fires. The loadingProgram flag is raised by loadProgram and cleared by stop, and every
 * callback checks it so late responses and timer firings after a stop do nothing.
 */
package fm.program;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmProgram;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DisplayUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.Calendar;
import java.util.List;

import event.EventType;

import observer.FmPlayControlObserver;
import observer.INowPlayingFmProgramObserver;

import observeradapter.CloseCallback;
import cn.zenrevik.service.PlayDelegate;

import app.playback.PlayController;

import request.FmProgramRequest;

import logging.Logger;

import player.PlayerManager;

import event.EventBus;

import event.EventBus.TypedEventCallback;

import event.WebEventType;

public class FmProgramManager implements ChannelIdProvider {

    /**
     * Last id passed to updateChannel and returned by getChannelId; callers pass a program or
     * entry id here, not the channel id the schedule is loaded for.
     */
    private String channelId;

    /**
     * Name of the program on air, from the last loaded schedule; null when none is known.
     */
    private String programName;

    /**
     * Fires at the end of the on-air entry, or 1800 seconds after a failed request, to reload the
     * schedule; built in init and nulled in release.
     */
    private TickTimer programTimer;

    /**
     * Armed for 60,000 ms when playback starts waiting for buffer; real play, continue, buffering
     * finish and stop all disarm it.
     */
    private TickTimer bufferTimer;

    private boolean loadingProgram;

    /**
     * Playing or resuming reloads the schedule for the current channel, a buffering wait arms the
     * buffer timer, and stop or failure halts all loading.
     */
    private FmPlayControlObserver playControlObserver = new FmPlayControlObserver() {
        @Override
        public void onRealPlay(FMContent currentData) {
            stopTimer(bufferTimer);
            if (null != currentData) {
                loadProgram(currentData.getChannelId());
            }
        }

        @Override
        public void onPreStart(FMContent content, boolean isAuto) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onWaitForBuffering() {
            Logger.debug("FmProgramMgrImpl", "IPlayControlObserver_WaitForBuffering");
            startBufferTimer();
        }

        @Override
        public void onContinue() {
            stopTimer(bufferTimer);
            FMContent currentData = PlayerManager.getFmControl().getCurrentContent();
            if (null != currentData) {
                loadProgram(currentData.getChannelId());
            }
        }

        @Override
        public void onWaitForBufferingFinish() {
            Logger.debug("FmProgramMgrImpl", "IPlayControlObserver_WaitForBufferingFinish");
            stopTimer(bufferTimer);
        }

        @Override
        public void onReadyPlay(FMContent curContent) {
            if (curContent != null) {
                // Records the id without notifying observers; the program name is only published
                // once a schedule entry has been chosen.
                updateChannel(curContent.getProgramId(), false);
            }
        }

        @Override
        public void onPlayStop() {
            stop();
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            stop();
        }
    };

    /**
     * On player close, loading stops before the call is passed on to the base handler.
     */
    private CloseCallback fmPlayerObserver = new CloseCallback() {
        @Override
        public void onClose() {
            stop();
            super.onClose();
        }
    };

    @Override
    public void init() {
        // Timers must exist before the observers attach, since the first buffering event already
        // starts bufferTimer.
        programTimer = new TickTimer(t -> onProgramTimer(t));
        bufferTimer = new TickTimer(t -> onBufferTimer(t));
        EventBus.getInstance().attach(EventType.FM_PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().attach(EventType.FM_PLAYER, fmPlayerObserver);
    }

    /**
     * Detaches first so no event can restart a timer, then stops, then drops both timers; init has
     * to run again before any timer can be armed.
     */
    @Override
    public void release() {
        EventBus.getInstance().detach(EventType.FM_PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().detach(EventType.FM_PLAYER, fmPlayerObserver);
        stop();
        if (programTimer != null) {
            programTimer = null;
        }
        if (bufferTimer != null) {
            bufferTimer = null;
        }
    }

    public void stop() {
        Logger.info("FmProgramMgrImpl", "stop load program");
        loadingProgram = false;
        stopTimer(programTimer);
        stopTimer(bufferTimer);
    }

    /**
     * Both guards drop a response that arrives after stop or after playback moved to another
     * channel, so a stale schedule never overwrites the current one.
     */
    private void scheduleCurrentProgram(String loadChannelId, FmProgram fmProgram) {
        if (!loadingProgram) {
            return;
        }
        if (!isCurrentFmChannel(loadChannelId)) {
            return;
        }
        // A null schedule means the request failed: the name is cleared and published, and a retry
        // is set 1800 seconds (30 minutes) out.
        if (fmProgram == null) {
            Logger.info("FmProgramMgrImpl", "get fm program is null");
            FMContent currentData = PlayerManager.getFmControl().getCurrentContent();
            if (null != currentData) {
                programName = null;
                updateChannel(currentData.getProgramId(), true);
                startProgramTimer(1800);
            }
            return;
        }
        List<FmProgram.Entry> programEntries = fmProgram.getEntries();
        long currentTime = fmProgram.getServerTime();
        int count = programEntries.size();
        // Example: entries start "06:00" and "09:30", local time 08:15:00 gives secondOfDay 29700;
        // entry 0 spans 21600 to 34200, matches, and the timer is set for 4500 seconds. If no
        // entry covers the current second, the loop ends without arming a timer.
        for (int i = 0; i < count; i++) {
            FmProgram.Entry entry = programEntries.get(i);
            // Each entry runs until the next one starts; the last one runs to 86400, the end of
            // the day.
            long endTime = (i == count - 1)
                    ? 24 * 60 * 60
                    : parseProgramTime(programEntries.get(i + 1).getStartTime());
            long startTime = parseProgramTime(entry.getStartTime());
            long secondOfDay = toSecondOfDay(currentTime);
            if (secondOfDay >= startTime && secondOfDay < endTime) {
                programName = entry.getName();
                updateChannel(entry.getId(), true);
                Logger.info(
                        "FmProgramMgrImpl",
                        "currentTime "
                                + formatTime(secondOfDay)
                                + ",programTime:"
                                + formatTime(startTime)
                                + "("
                                + entry.getStartTime()
                                + ")"
                                + ",nextProgramTime:"
                                + formatTime(endTime));
                // Seconds left in this entry; when they run out, onProgramTimer reloads the
                // schedule.
                long duration = endTime - secondOfDay;
                startProgramTimer(duration);
                return;
            }
        }
    }

    /**
     * Left-pads values below 10 with a zero, e.g. 7 gives "07"; 10 and above come back unchanged.
     */
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }

    /**
     * Restarts FM playback from the current playlist at the current index, rebuilding the stream
     * that stayed stuck in buffering.
     */
    private void replayFm() {
        Logger.info("FmProgramMgrImpl", "replayFm");
        List<FMContent> playList = PlayerManager.getFmControl().getPlayList();
        int position = PlayerManager.getFmControl().getCurrentIndex();
        PlayController.getInstance().playFm(playList, position);
    }

    /**
     * Splits a second count into HH:mm:ss with the int casts truncating each quotient, e.g. 4500
     * gives hour 1, then 900 left gives minute 15 and second 0, so "01:15:00".
     */
    public static String formatTime(long total) {
        int hours = (int) DisplayUtils.divide(total, 3600);
        total -= hours * 3600;
        int minutes = (int) DisplayUtils.divide(total, 60);
        total -= minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits((int) total);
    }

    /**
     * Restarts rather than extends, so a second buffering wait resets the full 60,000 ms period.
     */
    private void startBufferTimer() {
        Logger.info("FmProgramMgrImpl", "start buffer timer");
        stopTimer(bufferTimer);
        bufferTimer.start(60 * 1000, 1);
    }

    private void startProgramTimer(long total) {
        stopTimer(programTimer);
        Logger.info("FmProgramMgrImpl", "start timer " + formatTime(total));
        // total is in seconds; the millisecond value is capped at 86,400,000 (one day) before the
        // int cast, which keeps it inside int range.
        programTimer.start((int) Math.min(total * 1000, 24 * 60 * 60 * 1000), 1);
    }

    /**
     * Does nothing for a null or idle timer, so it can run before init or after release.
     */
    private void stopTimer(TickTimer timer) {
        if (null == timer || !timer.isRunning()) {
            return;
        }
        if (timer == programTimer) {
            Logger.info("FmProgramMgrImpl", "stopping load program timer");
        } else if (timer == bufferTimer) {
            Logger.info("FmProgramMgrImpl", "stopping buffer timer");
        }
        timer.stop();
    }

    /**
     * Reads "HH:mm" into seconds since midnight, e.g. "09:30" gives 34200; a seconds part is
     * ignored, a string without a colon gives 0, and non-numeric parts throw
     * NumberFormatException.
     */
    public static long parseProgramTime(String timeString) {
        String[] array = timeString.split(":");
        if (array.length >= 2) {
            return Integer.parseInt(array[0]) * 3600L + Integer.parseInt(array[1]) * 60L;
        }
        return 0;
    }

    /**
     * Converts epoch milliseconds to seconds since local midnight in the default time zone, so
     * schedule times are compared in device local time.
     */
    public static long toSecondOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600L
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * True only when FM is the playing content type and the current content's channel id equals
     * the one the schedule was requested for.
     */
    private boolean isCurrentFmChannel(String loadChannelId) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        int type = playerState.getPlayContentType();
        // type 5 means FM is playing
        if (type != 5) {
            Logger.info("FmProgramMgrImpl", "current not play fm");
            return false;
        }
        FMContent currentData = PlayerManager.getFmControl().getCurrentContent();
        if (null == currentData) {
            Logger.info("FmProgramMgrImpl", "current playing fm is null");
            return false;
        }
        if (!currentData.getChannelId().equals(loadChannelId)) {
            Logger.info("FmProgramMgrImpl", "current playing fm channelId not equal");
            return false;
        }
        return true;
    }

    /**
     * When the on-air entry ends, reloads the schedule for whichever channel now plays; if FM
     * stopped or there is no current content, stops loading instead.
     */
    private void onProgramTimer(TickTimer timer) {
        Logger.info("FmProgramMgrImpl", "onTimer, is loading program " + loadingProgram);
        if (!loadingProgram) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        int type = playerState.getPlayContentType();
        if (type != 5) {
            Logger.info("FmProgramMgrImpl", "onTimer, current not playing fm, type " + type);
            stop();
            return;
        }
        FMContent currentData = PlayerManager.getFmControl().getCurrentContent();
        if (null == currentData) {
            Logger.warn("FmProgramMgrImpl", "onTimer, now playing fm is null");
            stop();
            return;
        }
        loadProgram(currentData.getChannelId());
    }

    /**
     * Runs 60 seconds after a buffering wait began; replays the list only if the player still
     * reports BUFFERING, and stops loading if FM is no longer playing.
     */
    private void onBufferTimer(TickTimer timer) {
        Logger.info("FmProgramMgrImpl", "onBufferTimer, is loading program " + loadingProgram);
        if (!loadingProgram) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        int type = playerState.getPlayContentType();
        if (type != 5) {
            Logger.info("FmProgramMgrImpl", "onBufferTimer, current not playing fm, type " + type);
            stop();
            return;
        }
        FMContent currentData = PlayerManager.getFmControl().getCurrentContent();
        if (null == currentData) {
            Logger.warn("FmProgramMgrImpl", "onBufferTimer, now playing fm is null");
            stop();
            return;
        }
        if (playerState.getStatus() == PlayerState.Status.BUFFERING) {
            replayFm();
        }
    }

    /**
     * Success with a non-empty schedule passes it on and any error code passes null; success with
     * no entries calls back nothing, so no timer is armed in that case.
     */
    private static void deliverProgramList(
            ProgramCallback callback, int errCode, String errMsg, FmProgram fmProgram) {
        if (errCode == 0) {
            if (fmProgram == null
                    || fmProgram.getEntries() == null
                    || fmProgram.getEntries().size() == 0) {
                return;
            }
            callback.onProgramsLoaded(fmProgram);
        } else {
            callback.onProgramsLoaded(null);
        }
    }

    /**
     * The observer reads programName when the posted callback runs, so scheduleCurrentProgram sets
     * the name before calling this.
     */
    public void updateChannel(String channelId, boolean notifyProgramUpdate) {
        this.channelId = channelId;
        if (notifyProgramUpdate) {
            EventBus.getInstance().post(WebEventType.FM_PROGRAM, new TypedEventCallback<INowPlayingFmProgramObserver>() {

                @Override
                public void call() {
                    ob.onProgramUpdate(FmProgramManager.this.programName);
                }
            });
        }
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * Stops the pending program timer and raises the flag before fetching, so an older timer
     * cannot trigger a second reload while this request is in flight.
     */
    public void loadProgram(String loadChannelId) {
        Logger.info("FmProgramMgrImpl", "load program " + loadChannelId);
        loadingProgram = true;
        stopTimer(programTimer);
        fetchProgramList(loadChannelId, fmProgram -> this.scheduleCurrentProgram(loadChannelId, fmProgram));
    }

    private static void requestProgramList(String channelId, ProgramCallback callback) {
        FmProgramRequest.request(
                channelId,
                (errCode, errMsg, fmProgram) -> deliverProgramList(callback, errCode, errMsg, fmProgram));
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * Receives the fetched schedule, or null when the request failed.
     */
    public static interface ProgramCallback {
        void onProgramsLoaded(FmProgram program);
    }

    /**
     * Returns at once; the schedule reaches the callback later, after the request on the network
     * job pool finishes.
     */
    public void fetchProgramList(String channelId, ProgramCallback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> requestProgramList(channelId, callback));
    }
}
