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
}
