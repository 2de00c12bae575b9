/*
 * Stores cache entries as files. write puts the expiry time and the value in one file, and load
 * splits them apart again. read, isOutOfDate and cleanup all go through load, while clear removes
 * a cache's whole folder.
 */
package app.cache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import logging.Logger;

import java.io.File;

import cache.CacheManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Keeps each named cache in a folder of that name under the app's cache folder, one file per key:
 * its first line is the time the entry expires (epoch milliseconds), the rest is the value.
 */
public final class CacheManagerImpl implements CacheManager {
    private static final CacheManagerImpl INSTANCE = new CacheManagerImpl();

    private CacheManagerImpl() {
    }

    public static CacheManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Each key is used as a file name under this folder, which is why cleanup can match keys by
     * file name.
     */
    File folderOf(String cacheName) {
        return new File(KwApp.getInstance().getCacheDir(), cacheName);
    }

    @Override
    public void clear(String cacheName) {
        FileUtils.deleteDir(folderOf(cacheName).getAbsolutePath());
    }

    @Override
    public boolean isOutOfDate(String cacheName, String key) {
        String[] entry = load(cacheName, key);
        // A missing or unreadable entry counts as out of date, and so does an expiry equal to the
        // current time.
        return entry == null || Long.parseLong(entry[0]) <= System.currentTimeMillis();
    }

    @Override
    public String read(String cacheName, String key) {
        String[] entry = load(cacheName, key);
        return entry == null ? null : entry[1];
    }

    @Override
    public void cleanup(String cacheName, String keyPrefix) {
        File[] files = folderOf(cacheName).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // An empty prefix matches every file of the cache.
            if (file.getName().startsWith(keyPrefix) && isOutOfDate(cacheName, file.getName())) {
                file.delete();
            }
        }
    }

    @Override
    public void write(String cacheName, int unitSeconds, int units, String key, String value) {
        File folder = folderOf(cacheName);
        folder.mkdirs();
        // The 1000L makes the product a long: 86400 seconds times 30 units is 2,592,000,000 ms,
        // beyond the int range.
        long expiry = System.currentTimeMillis() + 1000L * unitSeconds * units;
        try {
            // Replaces any earlier entry for the key; a failure is only logged, not thrown.
            Files.write(new File(folder, key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.warn("CacheManager", "write " + key + " failed: " + e);
        }
    }

    private String[] load(String cacheName, String key) {
        File file = new File(folderOf(cacheName), key);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // Splits at the first newline only, so a value may itself contain newlines; a file
            // with no newline gives null.
            return newline < 0 ? null : new String[]{text.substring(0, newline), text.substring(newline + 1)};
        } catch (IOException e) {
            return null;
        }
    }
}
