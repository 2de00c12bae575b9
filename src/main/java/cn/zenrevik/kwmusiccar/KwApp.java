package cn.zenrevik.kwmusiccar;

import app.host.AccountManagerKt;
import app.host.DisplayConfig;
import app.launch.AppLaunchSpeedReporter;
import app.playback.ParamCallback;
import app.playback.PaySwitchManager;
import app.playback.PlayCacheHelper;
import app.playback.VoiceSaveDataUtil;
import app.playback.VoiceTypeUtil;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import event.EventBus;
import event.EventType;
import login.UserAccountProvider;
import observer.CloseListener;
import player.PlayerManager;

/**
 * The Application: it keeps the one instance that the app's code reaches through getInstance, sets
 * up at start what the app's parts read, and starts the parts that nothing else starts.
 */
public class KwApp extends BaseKuwoApp {
    private static KwApp instance;
    private static boolean mainActivityShowing;
    private static boolean welcomeActivityShowing;

    public static KwApp getInstance() {
        return instance;
    }

    /**
     * Whether a key that an outside caller hands in (an intent's "kuwo_key", an SDK secret) is one
     * that this app accepts. No key can be verified in this build, so every key is refused.
     */
    public static boolean hasRightKey(String key) {
        return false;
    }

    public static boolean isMainActivityShowing() {
        return mainActivityShowing;
    }

    public static void setMainActivityShowing(boolean showing) {
        mainActivityShowing = showing;
    }

    public static void setWelcomeActivityShowing(boolean showing) {
        welcomeActivityShowing = showing;
    }

    @Override
    public void onCreate() {
        AppLaunchSpeedReporter.INSTANCE.recordAppStart();
        super.onCreate();
        instance = this;
        AccountManagerKt.displayConfig = new DisplayConfig(getResources());
        registerActivityLifecycleCallbacks(ParamCallback.getInstance());
        PlayerStateManager.getInstance().initPlayerState();
        KickOutLoginTipMgr.INSTANCE.registerListener();
        // Once the start is done, the login manager takes back the stored user and signs its
        // session in again (auto login).
        EventBus.getInstance().postDelayed(0, () -> UserAccountProvider.getInstance().initUserInfo());
        PaySwitchManager.getInstance().requestPaySwitchInfo();
        VoiceTypeUtil.getInstance().init(false);
        VoiceSaveDataUtil.getInstance().init(false);
        PlayCacheHelper.INSTANCE.init();
        EventBus.getInstance().post(EventType.APP, new EventBus.TypedEventCallback<CloseListener>() {
            @Override
            public void call() {
                ob.onAppInitFinished();
            }
        });
        AppLaunchSpeedReporter.INSTANCE.recordApplicationLaunchEnd();
    }

    /**
     * Leaves the app: playback stops, the login manager is released and the app-exit event (EventType.CLOSE) finishes the
     * screens.
     */
    public void exitApp() {
        PlayerManager.getMusicControl().stop();
        UserAccountProvider.getInstance().release();
        EventBus.getInstance().post(EventType.CLOSE, new EventBus.TypedEventCallback<CloseListener>() {
            @Override
            public void call() {
                ob.onClose();
            }
        });
    }
}
