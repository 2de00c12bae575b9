/*
 * Implements both the FM control contract and the playback delegate without doing any work. Every
 * command reports failure, every query returns null, 0 or INIT, and every delegate callback is
 * ignored, so callers run normally with no player behind them. init only writes a verbose log
 * line, and nothing here keeps state.
 */
package app.playcontrol;

import logging.Logger;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

@Deprecated
public class EmptyFmPlayControl implements FmPlayControlApi, PlayDelegate {
    @Override
    public boolean continuePlay() {
        // Nothing is ever loaded or paused, so there is nothing to continue.
        return false;
    }

    /**
     * Always INIT, as nothing is ever loaded.
     */
    @Override
    public Status getStatus() {
        return Status.INIT;
    }

    @Override
    public boolean playNext() {
        // Unlike the real control, which returns true for a one-entry list, this always reports
        // failure.
        return false;
    }

    @Override
    public boolean playPrevious() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void init() {
        Logger.verbose("FmPlayControlEmptyImpl", "empty init");
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean playFromList(List<FMContent> list, int startIndex) {
        // Rejects every request without looking at the list or the index.
        return false;
    }

    @Override
    public FMContent getCurrentContent() {
        return null;
    }

    @Override
    public List<FMContent> getPlayList() {
        // Returns null rather than an empty list, so callers that iterate the result must check it
        // first.
        return null;
    }

    @Override
    public int getCurrentIndex() {
        // Reports 0 although no list exists; the real control starts at -1 instead.
        return 0;
    }

    @Override
    public void onPlayStarted(boolean flag) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onVolumeChanged(int row, int index) {

    }

    @Override
    public void onVolumeSet(int row) {

    }

    @Override
    public void onSeekSuccess(long timeMs) {

    }

    @Override
    public void onUrlResolved(String url) {

    }

    @Override
    public void onPlayReady() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayFinished(boolean success, String time) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void AntiStealing_InvalidSid(int res, int sid) {

    }

    @Override
    public void onPlayFailed(int res, ErrorExtraInfo msg) {

    }

    @Override
    public void onProgress(int status, int progress, int bufferProgress) {

    }

    @Override
    public void onWaveData(double[] spectrum, double[] wave) {

    }

    /**
     * No observer or delegate was registered, so there is nothing to detach.
     */
    @Override
    public void release() {

    }
}
