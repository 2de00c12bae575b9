package player;

import adapter.MusicChangeListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import event.EventBus;
import event.EventType;

/**
 * The "guess you like" radio: whether it is the list playing now, its title, and one listener
 * told whenever the list playing changes.
 */
public final class LikeRadioManager {
    private static final LikeRadioManager INSTANCE = new LikeRadioManager();
    /**
     * The guess-you-like radio: its station on the music server (OnlineManager plays it).
     */
    private static final int RADIO_LIST_TYPE = 1;

    /**
     * Told when the list playing changed, so the radio may have started or stopped.
     */
    public interface RadioChangeListener {
        void onRadioChanged();
    }

    private RadioChangeListener listener;

    private final MusicChangeListener listObserver = new MusicChangeListener() {
        @Override
        public void onListChanged() {
            RadioChangeListener current = listener;
            if (current != null) {
                current.onRadioChanged();
            }
        }
    };

    private LikeRadioManager() {
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, listObserver);
    }

    public static LikeRadioManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null removes the listener.
     */
    public void setRadioChangeListener(RadioChangeListener listener) {
        this.listener = listener;
    }

    public boolean isLikeRadioOn() {
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        return list != null && list.getType() == ListType.LIST_RADIO;
    }

    /**
     * Plays the radio that path names (the kind of songs the user picked), through the online
     * manager.
     */
    public void playFromPath(String path) {
        PlayerManager.getOnlineManager().playOnline(RADIO_LIST_TYPE, path, getRadioTitle(), PlayFrom.TOUCHSCREEN);
    }

    /**
     * The radio list's title as the user sees it.
     */
    public String getRadioTitle() {
        return PlayerManager.getListManager().getList(ListType.LIST_RADIO.getListId()).getShowName();
    }
}
