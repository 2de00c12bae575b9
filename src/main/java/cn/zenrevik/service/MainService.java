package cn.zenrevik.service;

import java.io.File;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import logging.Logger;

/**
 * The playing service of the app, in its own process: it holds the FM stream player and deletes
 * downloaded song files.
 */
public final class MainService {
    private static final MainService INSTANCE = new MainService();
    private static volatile boolean connected;

    private final PlayServiceProxy proxy = new PlayServiceProxy();

    private MainService() {
    }

    public static MainService getInstance() {
        return INSTANCE;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Marks the service as connected; the service runs in the app's process, so there is nothing
     * to bind.
     */
    public static void connect() {
        connected = true;
    }

    /**
     * The FM stream player.
     */
    public static PlayServiceProxy getProxy() {
        return INSTANCE.proxy;
    }

    public void deleteDownloadFiles(List<Music> musics) {
        for (Music music : musics) {
            if (music.hasLocalFile() && !new File(music.filePath).delete()) {
                Logger.warn("MainService", "cannot delete " + music.filePath);
            }
        }
    }
}
