package app.playback;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import player.PlayerManager;
import prefs.PreferenceUtils;
import user.UserManager;

/**
 * Rules about play qualities: which need VIP, which one a song plays at, and which songs a
 * non-VIP user only hears as a try.
 */
public final class QualityUtils {
    private QualityUtils() {
    }

    /**
     * Whether a quality shows the VIP mark: PERFECT and everything above it need VIP.
     */
    public static boolean shouldShowIcon(MusicQuality quality) {
        return quality != null && quality.ordinal() >= MusicQuality.PERFECT.ordinal();
    }

    /**
     * The quality with that ordinal; AUTO for a value out of range.
     */
    public static MusicQuality toMusicQuality(int quality) {
        MusicQuality[] values = MusicQuality.values();
        return quality >= 0 && quality < values.length ? values[quality] : MusicQuality.AUTO;
    }

    /**
     * The quality a non-VIP user falls back to.
     */
    public static MusicQuality getDefaultQuality() {
        return MusicQuality.HIGHQUALITY;
    }

    public static MusicQuality getFluentQuality() {
        return MusicQuality.FLUENT;
    }

    /**
     * The quality (ordinal) the song plays at: the chosen play quality, lowered to the default
     * one when checkVip is set and the user may not have it, and to the best file the song has
     * when checkAvailable is set.
     */
    public static int getPlayQuality(Music music, boolean checkVip, boolean checkAvailable) {
        int quality = PlayerManager.getQualityManager().getCurrentQuality();
        if (checkVip && shouldShowIcon(toMusicQuality(quality)) && !UserManager.isVip()) {
            quality = getDefaultQuality().ordinal();
        }
        if (checkAvailable && music != null) {
            NetResource resource = music.getBestResource(toMusicQuality(quality));
            if (resource != null && resource.quality != null) {
                quality = resource.quality.ordinal();
            }
        }
        return quality;
    }

    /**
     * Lowers the chosen play quality to the default one when a non-VIP user is about to play
     * these songs at a VIP quality.
     */
    public static void checkQuality(List<Music> musics) {
        if (musics == null || musics.isEmpty() || UserManager.isVip()) {
            return;
        }
        int quality = PlayerManager.getQualityManager().getCurrentQuality();
        if (shouldShowIcon(toMusicQuality(quality))) {
            PlayController.getInstance().setQuality(getDefaultQuality().ordinal());
        }
    }

    /**
     * A VIP song that a user without VIP hears only as a try.
     */
    public static boolean isTryListenMusic(Music music) {
        return music != null && music.payType == 1 && !UserManager.isVip();
    }

    /**
     * A song with the VIP mark: online, not free, not off the shelf and not sold singly.
     */
    public static boolean isVipMusic(Music music) {
        return music != null && music.rid > 0L && !music.isFree() && !music.isDisabled() && !music.isPaySong();
    }

    /**
     * A song offered in fluent quality only.
     */
    public static boolean isLowQualityMusic(Music music) {
        return music != null && music.getResource(MusicQuality.HIGHQUALITY) == null
                && music.getResource(MusicQuality.FLUENT) != null;
    }

    public static boolean supportsFluent(Music music) {
        return music != null && music.getResource(MusicQuality.FLUENT) != null;
    }

    /**
     * A song the user plays without paying: free, or bought.
     */
    public static boolean isFreeForUser(Music music) {
        return music != null && (music.isFree() || music.isAuthorized());
    }

    /**
     * The day (yyyymmdd) of the user's last VIP try, 0 when there was none.
     */
    public static int getTryDay() {
        return PreferenceUtils.getInt("appconfig", "key_vip_try_day", 0);
    }

    /**
     * The player decodes lossless files (FLAC) on every device.
     */
    public static boolean supportsLossless() {
        return true;
    }

    /**
     * The head unit's own (galaxy) sound effect is not available in this build.
     */
    public static boolean isGalaxyEffectSupported() {
        return false;
    }
}
