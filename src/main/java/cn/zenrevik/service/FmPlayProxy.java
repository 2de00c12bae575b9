package cn.zenrevik.service;

import callback.ResumeCallback;
import cn.zenrevik.base.bean.fm.FMContent;

/**
 * The FM stream player as the FM control drives it. It reports to its PlayDelegate.
 */
public interface FmPlayProxy {

    /**
     * The answer to a play request: it was taken; how it goes (or fails) the delegate hears.
     */
    enum ErrorCode {
        SUCCESS
    }

    ErrorCode playFm(FMContent content);

    void pause();

    /**
     * Goes on after a pause and returns true; when the stream has to be opened again it returns
     * false and tells callback once it can be played again.
     */
    boolean resume(ResumeCallback callback);

    void stop();

    /**
     * Marks playback as cut off by something else; false clears the mark.
     */
    void setInterrupted(boolean interrupted);

    PlayDelegate.Status getStatus();

    void setDelegate(PlayDelegate delegate);
}
