/*
 * FM player contract: play a station list from an index, step through it, pause, continue and
 * stop, and query the list, the index, the current content and the delegate status.
 */
package app.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

import app.playerapi.Player;

@Deprecated
public interface FmPlayControlApi extends Player {
    boolean playFromList(List<FMContent> list, int position);
    int getCurrentIndex();
    List<FMContent> getPlayList();
    boolean continuePlay();
    PlayDelegate.Status getStatus();
    boolean playPrevious();
    boolean playNext();
    void pause();
    FMContent getCurrentContent();

    void stop();
}
