package cn.zenrevik.base.util;

/**
 * Resolves a server to the host (and port) that requests go to. The setting kw.server (a system
 * property such as 127.0.0.1:8090) points every server at one machine, for runs and tests.
 */
public class HostResolver {
    public static final String SERVER_PROPERTY = "kw.server";

    public static String resolve(KuwoHost.Host host) {
        String server = getServer();
        return server != null ? server : host.getHostName();
    }

    /**
     * The host and port that the setting names, or null when it is unset.
     */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : server;
    }
}
