package player;

import java.util.List;

import app.playcontrol.FmPlayControlApi;
import app.playcontrol.FmPlayControlProvider;
import app.playcontrol.MusicPlayControl;
import app.playcontrol.PlayControlFactory;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import event.EventBus;
import event.EventType;
import fm.program.FmProgramManager;
import playevents.KaraokeObserver;
import quarania.QuaraNiaManager;
import quarania.QuaraNiaPlayMgr;

/**
 * Where the app reaches the players and their managers: the music control, the FM control, the
 * named lists, quality and sound effect settings, local songs, downloads and configuration. The
 * instance keeps the karaoke settings (speed, and rebut: the pitch shift in semitones), whose
 * changes KaraokeObserver observers hear.
 */
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private static final int REQUEST_TIMEOUT_MILLIS = 15000;

    private static FmProgramManager fmProgramManager;
    private static QuaraNiaManager quaraNiaManager;

    private volatile float speed = 1.0f;
    private volatile float rebut;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public static MusicPlayControl getMusicControl() {
        return PlayControlFactory.getInstance();
    }

    public static FmPlayControlApi getFmControl() {
        return FmPlayControlProvider.getInstance();
    }

    public static ListManager getListManager() {
        return ListManager.getInstance();
    }

    public static QualityManager getQualityManager() {
        return QualityManager.getInstance();
    }

    public static SoundEffect getSoundEffect() {
        return SoundEffect.getInstance();
    }

    public static EffectManager getEffectManager() {
        return EffectManager.getInstance();
    }

    public static PlayCacheManager getCacheManager() {
        return PlayCacheManager.getInstance();
    }

    public static MusicDownloadManager getDownloadManager() {
        return MusicDownloadManager.getInstance();
    }

    public static MusicScanner getScanner() {
        return MusicScanner.getInstance();
    }

    public static MusicStore getMusicStore() {
        return MusicStore.getInstance();
    }

    public static PlayUserConfig getUserConfig() {
        return PlayUserConfig.getInstance();
    }

    public static ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    public static CloudManager getCloudManager() {
        return CloudManager.getInstance();
    }

    public static OnlineManager getOnlineManager() {
        return OnlineManager.getInstance();
    }

    public static SessionController getSessionController() {
        return SessionController.getInstance();
    }

    public static UiState getUiState() {
        return UiState.getInstance();
    }

    public static LikeRadioManager getLikeRadioManager() {
        return LikeRadioManager.getInstance();
    }

    /**
     * The FM programme guide, built and started on first use.
     */
    public static synchronized FmProgramManager getFmProgramMgr() {
        if (fmProgramManager == null) {
            fmProgramManager = new FmProgramManager();
            fmProgramManager.init();
        }
        return fmProgramManager;
    }

    /**
     * The daily recommendation lists, built and started on first use.
     */
    public static synchronized QuaraNiaManager getQuaraNiaManager() {
        if (quaraNiaManager == null) {
            quaraNiaManager = new QuaraNiaPlayMgr();
            quaraNiaManager.init();
        }
        return quaraNiaManager;
    }

    /**
     * The songs of the favourite list "我喜欢听".
     */
    public static List<Music> getFavoriteList() {
        return getListManager().getList(ListType.LIST_MY_FAVORITE.getListId()).getMusics();
    }

    /**
     * Whether the song playing now comes from the car's recommendation radio.
     */
    public boolean isCarRecommendSong() {
        MusicList list = getMusicControl().getMusicList();
        return list != null && list.getType() == ListType.LIST_RADIO && getMusicControl().getCurrentMusic() != null;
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
