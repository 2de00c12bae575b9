package tingshu;

import java.util.List;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.service.PlayDelegate;

/**
 * Hears the audiobook player (ObserverEvents.TING_SHU_PLAY on the ObserverManager). Every
 * callback does nothing here; override the ones needed.
 */
public class PlayControlListener {

    /**
     * The player is set up and can take commands.
     */
    public void onPlayerReady() {
    }

    /**
     * A chapter became the current one and is about to load.
     */
    public void onReadyPlay() {
    }

    /**
     * Loading of the current chapter starts; isAuto is true when the player moved on by itself.
     */
    public void onPreStart(boolean isAuto) {
    }

    /**
     * Sound really started.
     */
    public void onRealPlay() {
    }

    public void onPause() {
    }

    public void onContinue() {
    }

    /**
     * Playback stopped; autoPlayNext is true when a chapter ended and the next one follows.
     */
    public void onPlayStop(boolean autoPlayNext) {
    }

    /**
     * Playing a chapter failed; chapterId and bookId name what failed.
     */
    public void onPlayFailed(PlayDelegate.ErrorCode code, long chapterId, long bookId) {
    }

    /**
     * The same failure, heard after onPlayFailed, with whether the player had started the chapter
     * by itself (automatic) rather than on the user's request.
     */
    public void onPlayFailedV2(PlayDelegate.ErrorCode code, boolean automatic, long chapterId, long bookId) {
    }

    public void onWaitForBuffering() {
    }

    public void onWaitForBufferingFinish() {
    }

    /**
     * Playing started (true) or paused (false).
     */
    public void onPlayStatusChanged(boolean playing) {
    }

    /**
     * A seek to currPos (milliseconds) finished; onSeekFinished follows.
     */
    public void onSeek(int currPos) {
    }

    public void onSeekFinished() {
    }

    /**
     * A seek could not be done (nothing loaded).
     */
    public void onSeekCanceled() {
    }

    /**
     * The position moved while playing.
     */
    public void onProgress() {
    }

    /**
     * A new chapter list replaced the one being played.
     */
    public void onPlayListChanged() {
    }

    /**
     * Chapters were added to the list being played: isLoadMore for a further page, curChapterPos
     * the index of the current chapter.
     */
    public void onChapterListUpdated(boolean isLoadMore, List<ChapterBean> newChapterList, int curChapterPos) {
    }

    /**
     * The answer to a request for more chapters: result false with errorCode on failure.
     */
    public void onRequestMore(boolean result, List<ChapterBean> list, int errorCode) {
    }
}
