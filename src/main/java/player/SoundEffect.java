package player;

import prefs.PreferenceUtils;

/**
 * The "ultimate sound" effect (至臻2.0) and the spatial sound switch, kept in the "appconfig"
 * preferences.
 */
public final class SoundEffect {
    private static final SoundEffect INSTANCE = new SoundEffect();

    private SoundEffect() {
    }

    public static SoundEffect getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whether the effect is on afterwards.
     */
    public boolean openUltimateSound() {
        PreferenceUtils.putBoolean("appconfig", "key_ultimate_sound", true, false);
        return true;
    }

    public void closeUltimateSound() {
        PreferenceUtils.putBoolean("appconfig", "key_ultimate_sound", false, false);
    }

    public boolean isUltimateSoundOn() {
        return PreferenceUtils.getBoolean("appconfig", "key_ultimate_sound", false);
    }

    public boolean isSpatialOn() {
        return PreferenceUtils.getBoolean("appconfig", "key_spatial_sound", false);
    }
}
