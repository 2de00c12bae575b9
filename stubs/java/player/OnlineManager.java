// Stand-in for playing the music server's online lists (radio, recommendations): without the server such a play fails with NO_NETWORK.
package player;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import event.EventBus;
import event.EventType;
import logging.Logger;
import observer.PlayControlObserver;

/**
 * Plays an online list of the music server: type and id name the list, name is what the user
 * sees. Without the server every such play fails and PlayControlObserver observers hear
 * NO_NETWORK.
 */
public final class OnlineManager {
    private static final OnlineManager INSTANCE = new OnlineManager();

    private OnlineManager() {
    }

    public static OnlineManager getInstance() {
        return INSTANCE;
    }

    public void playOnline(int type, String id, String name, PlayFrom playFrom) {
        Logger.info("OnlineManager", "playOnline " + type + " " + id + " " + name + " from " + playFrom);
        EventBus.getInstance().post(EventType.PLAY_CONTROL, new EventBus.TypedEventCallback<PlayControlObserver>() {
            @Override
            public void call() {
                ob.onPlayFailed(PlayDelegate.ErrorCode.NO_NETWORK);
            }
        });
    }
}
