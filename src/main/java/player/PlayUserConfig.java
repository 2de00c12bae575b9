package player;

import prefs.PreferenceUtils;

/**
 * The player's user settings: the account it plays for (token, user id and session id of a
 * temporary login), the volume it lowers to when another app ducks it, and "边听边存" (save
 * songs while listening).
 */
public final class PlayUserConfig {
    private static final PlayUserConfig INSTANCE = new PlayUserConfig();

    private String token;
    private String userId;
    private String sid;

    private PlayUserConfig() {
    }

    public static PlayUserConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfo(String token, String userId, String sid) {
        this.token = token;
        this.userId = userId;
        this.sid = sid;
    }

    /**
     * Forgets the account.
     */
    public synchronized void clear() {
        token = null;
        userId = null;
        sid = null;
    }

    /**
     * The volume rate (0 to 1) to duck to; 0 when not set.
     */
    public float getVolume() {
        return PreferenceUtils.getFloat("playmgr", "key_duck_volume", 0f);
    }

    public boolean isSaveWhileListening() {
        return PreferenceUtils.getBoolean("playmgr", "key_save_while_listening", false);
    }

    public void setSaveWhileListening(boolean save) {
        PreferenceUtils.putBoolean("playmgr", "key_save_while_listening", save, false);
    }
}
