package cn.zenrevik.base.util;

/**
 * Build flags of the app. The servers speak https, except a machine that the kw.server setting
 * names, which speaks plain http. This build is the full version, not the lite one.
 */
public class AppFlags {
    public static boolean isHttpsEnabled() {
        return HostResolver.getServer() == null;
    }

    public static boolean isLiteVersion() {
        return false;
    }

    /**
     * Whether the about page offers the log upload; this build has no log upload service.
     */
    public static boolean isLogUploadEnabled() {
        return false;
    }

    /**
     * Whether the player is the empty one, which plays nothing; this build plays.
     */
    public static boolean useEmptyPlayer() {
        return false;
    }

    /**
     * Whether web pages are shown without the app's top bar; this build shows it.
     */
    public static boolean isHideTopBar() {
        return false;
    }

    /**
     * Whether a web page's own back handling goes before the app's; in this build the app's does.
     */
    public static boolean shouldUseH5Back() {
        return false;
    }

    /**
     * Whether signing in goes through the new VIP login; this build uses the guest login.
     */
    public static boolean isNewLoginEnabled() {
        return false;
    }
}
