package cn.zenrevik.base.util;

import cn.zenrevik.bean.ChapterBean;

/**
 * Charge rules of audiobook chapters.
 */
public final class ChargeUtil {
    private ChargeUtil() {
    }

    /**
     * Whether the chapter costs something: it needs a VIP membership or has to be bought.
     */
    public static boolean isCharged(ChapterBean chapter) {
        return chapter != null && chapter.getDownIcon() != ChapterBean.DownIconType.NORMAL;
    }
}
