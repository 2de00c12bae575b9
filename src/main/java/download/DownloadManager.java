package download;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadTask;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

/**
 * The audiobook side of the app: its player and its chapter downloader.
 */
public final class DownloadManager {
    private static final Player PLAYER = new Player();
    private static final Downloader DOWNLOADER = new Downloader();

    private DownloadManager() {
    }

    public static PlayProxy getPlayer() {
        return PLAYER;
    }

    public static Downloader getDownloader() {
        return DOWNLOADER;
    }

    /**
     * The audiobook player: the chapter it is on and its status.
     */
    static class Player implements PlayProxy {
        private volatile ChapterBean currentChapter;
        private volatile Status status = Status.INIT;

        @Override
        public ChapterBean getCurrentChapter() {
            return currentChapter;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    /**
     * The chapter downloads, by chapter rid.
     */
    public static class Downloader {
        private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();

        /**
         * The download of a chapter, or null when it was never started.
         */
        public DownloadTask getTask(long rid) {
            return tasks.get(rid);
        }

        public List<DownloadTask> getTasks() {
            return new ArrayList<>(tasks.values());
        }
    }
}
