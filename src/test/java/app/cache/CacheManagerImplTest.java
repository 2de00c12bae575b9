/*
 * Exercises the shared CacheManager singleton under Robolectric: writing, reading and expiry of
 * entries in the AD_CACHE category, clearing the category, and cleanup by key prefix. Both tests
 * share the instance, so each test uses its own keys.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerImplTest {
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void anEntryLivesForItsTimeAndClearEmptiesTheCache() {
        // A key that was never written counts as out of date and reads as null.
        assertTrue(cache.isOutOfDate("AD_CACHE", "tips"));
        assertNull(cache.read("AD_CACHE", "tips"));

        cache.write("AD_CACHE", 3600, 24, "tips", "2\nshown");
        assertFalse(cache.isOutOfDate("AD_CACHE", "tips"));
        assertEquals("2\nshown", cache.read("AD_CACHE", "tips"));

        cache.clear("AD_CACHE");
        assertNull(cache.read("AD_CACHE", "tips"));
    }

    @Test
    public void cleanupRemovesOnlyExpiredEntriesOfThePrefix() {
        // The first two entries are written so that they are out of date at once, which is
        // asserted for tips_old below; the third is written so that it is not.
        cache.write("AD_CACHE", 1, 0, "tips_old", "1");
        cache.write("AD_CACHE", 1, 0, "other_old", "1");
        cache.write("AD_CACHE", 3600, 1, "tips_new", "1");

        assertTrue(cache.isOutOfDate("AD_CACHE", "tips_old"));
        // Cleanup must remove only entries that are both expired and start with the prefix:
        // other_old is expired but has another prefix, and tips_new has the prefix but is still
        // fresh.
        cache.cleanup("AD_CACHE", "tips");

        assertNull(cache.read("AD_CACHE", "tips_old"));
        assertEquals("1", cache.read("AD_CACHE", "other_old"));
        assertEquals("1", cache.read("AD_CACHE", "tips_new"));
    }
}
