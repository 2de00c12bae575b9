package player;

import prefs.PreferenceUtils;

/**
 * The sound effect the user picked on the effect page, switched on or off; kept in the
 * "appconfig" preferences.
 */
public final class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public boolean isEffectOpen() {
        return PreferenceUtils.getBoolean("appconfig", "key_effect_open", false);
    }

    public void openEffect() {
        PreferenceUtils.putBoolean("appconfig", "key_effect_open", true, false);
    }

    public void stopEffect() {
        PreferenceUtils.putBoolean("appconfig", "key_effect_open", false, false);
    }
}
