package update;

import event.EventBus;
import event.EventType;
import logging.Logger;
import m3.LoginListener;

/**
 * Ties the player to the main screen's life: set up with it, told of the signed-in account, of
 * each return of the screen to the front, and let go with it.
 */
public final class PlayerBridge {
    private static final String TAG = "PlayerBridge";
    private static final PlayerBridge INSTANCE = new PlayerBridge();

    private boolean initialized;
    private boolean accountAttached;

    private final LoginListener accountListener = new LoginListener() {
        @Override
        public void onLogin(boolean success, String msg, String extra) {
            Logger.info(TAG, "account login:" + success);
        }

        @Override
        public void onLogout(boolean success, String msg, int from) {
            Logger.info(TAG, "account logout from:" + from);
        }
    };

    private PlayerBridge() {
    }

    public static PlayerBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
        Logger.debug(TAG, "init");
    }

    /**
     * Starts hearing the account's sign-ins and sign-outs (once, until release).
     */
    public void attachAccount() {
        if (!accountAttached) {
            accountAttached = true;
            EventBus.getInstance().attach(EventType.USER_INFO, accountListener);
        }
    }

    public void resume() {
        Logger.debug(TAG, "resume, initialized:" + initialized);
    }

    public void release() {
        EventBus.getInstance().detach(EventType.USER_INFO, accountListener);
        accountAttached = false;
        initialized = false;
    }
}
