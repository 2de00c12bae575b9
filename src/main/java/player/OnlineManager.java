package player;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import event.EventBus;
import event.EventType;
import logging.Logger;
import observer.PlayControlObserver;
import request.DataRequests;

/**
 * Plays an online list of the music server: the radio station whose id is type (the
 * guess-you-like radio is station 1), id names where it was picked and name is what the user sees.
 * The station's songs come from the server and become the radio list ("电台", its list id the
 * station's id), played from its first song. When they cannot be had, PlayControlObserver
 * observers hear NO_NETWORK (the server could not be reached) or NETWORK_ERROR.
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
        DataRequests.fetchRadioMusic(type, result -> {
            KwList<Music> musics = result.getData();
            if (!result.isSuccess() || musics == null || musics.size() == 0) {
                PlayDelegate.ErrorCode code = result.getCode() == 3003
                        ? PlayDelegate.ErrorCode.NO_NETWORK : PlayDelegate.ErrorCode.NETWORK_ERROR;
                EventBus.getInstance().post(EventType.PLAY_CONTROL, new EventBus.TypedEventCallback<PlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.onPlayFailed(code);
                    }
                });
                return;
            }
            String listName = ListType.LIST_RADIO.getListId();
            PlayerManager.getListManager().replaceList(listName, musics.getList());
            MusicList list = PlayerManager.getListManager().getList(listName);
            list.setListId(type);
            list.setShowName(name);
            PlayerManager.getMusicControl().setPlayFrom(playFrom);
            PlayerManager.getMusicControl().playListAt(list, 0, 0);
        });
    }
}
