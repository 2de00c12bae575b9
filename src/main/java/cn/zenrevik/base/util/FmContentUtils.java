package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.PlayContent;

/**
 * Builds the PlayContent the car side sees for an FM programme.
 */
public final class FmContentUtils {
    private FmContentUtils() {
    }

    public static PlayContent toPlayContent(FMContent fmContent) {
        PlayContent content = new PlayContent();
        content.contentType = 5;
        return content;
    }
}
