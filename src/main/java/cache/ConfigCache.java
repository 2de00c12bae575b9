package cache;

import java.util.ArrayList;
import java.util.List;

import config.ConfigItem;

/**
 * The home page's config items as last loaded from the server.
 */
public final class ConfigCache {
    public static List<ConfigItem> items = new ArrayList<>();

    private ConfigCache() {
    }
}
