package player;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import event.EventBus;
import event.EventType;
import playevents.KaraokeObserver;

/**
 * The music player's state as the app's screens read it: the song it is on, its status, the user's
 * favourite songs, and the karaoke settings (speed, and rebut: the pitch shift in semitones), whose
 * changes KaraokeObserver observers hear.
 */
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private static final List<Music> FAVORITES = new ArrayList<>();
    private static final int REQUEST_TIMEOUT_MILLIS = 15000;

    private volatile Music currentMusic;
    private volatile PlayProxy.Status status = PlayProxy.Status.INIT;
    private volatile float speed = 1.0f;
    private volatile float rebut;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The songs the user marked as favourites.
     */
    public static List<Music> getFavoriteList() {
        return FAVORITES;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public PlayProxy.Status getStatus() {
        return status;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed, KaraokeSettingSrc src) {
        this.speed = speed;
        EventBus.getInstance().post(EventType.KARAOKE, new EventBus.TypedEventCallback<KaraokeObserver>() {
            @Override
            public void call() {
                ob.onSpeedChanged(speed);
            }
        });
    }

    public float getRebut() {
        return rebut;
    }

    public void setRebut(int rebut, KaraokeSettingSrc src) {
        this.rebut = rebut;
        EventBus.getInstance().post(EventType.KARAOKE, new EventBus.TypedEventCallback<KaraokeObserver>() {
            @Override
            public void call() {
                ob.onRebutChanged(rebut);
            }
        });
    }

    /**
     * How long a request to the music server may take, in milliseconds.
     */
    public int getRequestTimeout() {
        return REQUEST_TIMEOUT_MILLIS;
    }
}
