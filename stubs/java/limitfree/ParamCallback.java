// Stand-in for the pay service's limit-free offers (songs free to play for a time): it offers none.
package limitfree;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.limitfreeplay.LimitFreeInfo;

/**
 * The limit-free offers: per song (by rid), and for the daily recommendation ("gxh_mc") and the
 * guess-you-like radio ("guess_like"). This stand-in has no offer on.
 */
public final class ParamCallback {
    private ParamCallback() {
    }

    public static boolean isLimitFree(Music music) {
        return false;
    }

    public static boolean isDailyRecomFree() {
        return false;
    }

    public static boolean isLikeRecFree() {
        return false;
    }

    public static LimitFreeInfo getLimitFreeInfo(String key) {
        return null;
    }

    public static int getRemainingCount(String rid) {
        return 0;
    }

    public static long getRemainingTime(String rid) {
        return 0;
    }
}
