package player;

import cn.zenrevik.base.bean.MusicQuality;
import prefs.PreferenceUtils;

/**
 * The sound quality songs are played in (a MusicQuality ordinal), the cache strategy, and a
 * pending quality try: its type ("TYR_SUPER_QUALITY", "TYR_HR", "TYR_FLAC") and the try points
 * left. The settings are kept in the "playmgr" preferences.
 */
public final class QualityManager {
    private static final String FILE = "playmgr";
    private static final QualityManager INSTANCE = new QualityManager();

    private QualityManager() {
    }

    public static QualityManager getInstance() {
        return INSTANCE;
    }

    /**
     * High quality until the user picks another.
     */
    public int getCurrentQuality() {
        return PreferenceUtils.getInt(FILE, "key_quality", MusicQuality.HIGHQUALITY.ordinal());
    }

    public void setQuality(int quality) {
        PreferenceUtils.putInt(FILE, "key_quality", quality, false);
    }

    /**
     * Whether lossless is the chosen quality.
     */
    public boolean isSqPreferred() {
        return getCurrentQuality() == MusicQuality.LOSSLESS.ordinal();
    }

    /**
     * A PlayCacheStrategy ordinal: whether cached copies or the user's quality go first.
     */
    public void setCacheStrategy(int strategy) {
        PreferenceUtils.putInt(FILE, "key_cache_strategy", strategy, false);
    }

    public String getTryType() {
        return PreferenceUtils.getString(FILE, "key_try_type", "");
    }

    public void setTryType(String type) {
        PreferenceUtils.putString(FILE, "key_try_type", type, false);
    }

    /**
     * Try points the server granted for higher qualities; none until it grants some.
     */
    public int getRemainingPoints() {
        return PreferenceUtils.getInt(FILE, "key_try_points", 0);
    }

    /**
     * Whether the user holds a right to the higher qualities apart from a VIP membership (a
     * bought quality pack). Only the server grants it, so without its answer there is none.
     */
    public boolean hasQualityRight() {
        return false;
    }
}
