package freemode;

import cn.zenrevik.commercialization.FreeModeType;

/**
 * The data-free mode's settings as the server last gave them, and its running countdown: the
 * state of the mode, how the tips bubble shows (style 0 shows none, 2 the large bubble), when it
 * shows and goes, how often at most, the free duration the tip names, and the seconds left.
 */
public class FreeModeConfig {
    public static FreeModeType freeModeType = FreeModeType.HIDDEN;
    public static int tipsStyle = 0;
    public static int tipsDelaySeconds = 5;
    public static int tipsDismissSeconds = 5;
    public static int maxTipsShowCount = 3;
    public static String freeDuration = "";
    public static int remainSeconds = 0;
}
