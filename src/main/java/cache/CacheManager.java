package cache;

import app.cache.CacheManagerImpl;

/**
 * The app's named caches (pictures, library pages, lyrics, ad data), each kept apart by its name.
 */
public interface CacheManager {
    static CacheManager getInstance() {
        return CacheManagerImpl.getInstance();
    }

    /**
     * Removes everything in the cache of that name.
     */
    void clear(String cacheName);

    /**
     * Whether the entry is missing or has expired.
     */
    boolean isOutOfDate(String cacheName, String key);

    /**
     * The entry's value, or null when there is none.
     */
    String read(String cacheName, String key);

    /**
     * Removes the expired entries whose key starts with the prefix.
     */
    void cleanup(String cacheName, String keyPrefix);

    /**
     * Keeps the value for unitSeconds * units seconds.
     */
    void write(String cacheName, int unitSeconds, int units, String key, String value);
}
