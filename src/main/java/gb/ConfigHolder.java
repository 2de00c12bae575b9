package gb;

/**
 * Configuration of the web pages.
 */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The page path that a web page reports when it was opened without one. This build configures
     * none, so it is null.
     */
    public String getPagePath() {
        return null;
    }
}
