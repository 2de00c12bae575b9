package download;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadTask;
import app.playcontrol.PlayerState2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

/**
 * The audiobook side of the app: its player, its chapter downloads and its listening history.
 */
public final class DownloadManager {
    private static final Downloader DOWNLOADER = new Downloader();
    private static final HistoryManager HISTORY = new HistoryManager();

    private DownloadManager() {
    }

    public static PlayerState2 getPlayer() {
        return PlayerState2.getInstance();
    }

    public static Downloader getDownloader() {
        return DOWNLOADER;
    }

    public static HistoryManager getHistoryMgr() {
        return HISTORY;
    }

    /**
     * The chapter downloads, by chapter rid. A task waits until the book server can be reached
     * (the downloading itself comes with the network layer).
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

        /**
         * The download of a chapter once it finished, else null.
         */
        public DownloadTask getFinishedTask(long rid) {
            DownloadTask task = tasks.get(rid);
            return task != null && task.state == DownloadState.Finished ? task : null;
        }

        /**
         * Queues a chapter of book; showTip asks to tell the user.
         */
        public DownloadTask addTask(BookBean book, ChapterBean chapter, boolean showTip) {
            DownloadTask task = new DownloadTask(chapter);
            tasks.put(chapter.mRid, task);
            return task;
        }

        /**
         * Queues a failed download again.
         */
        public void retryTask(DownloadTask task, boolean showTip, BookBean book, ChapterBean chapter) {
            task.state = DownloadState.Waiting;
            tasks.put(chapter.mRid, task);
        }

        /**
         * Returns false when the task was not known.
         */
        public boolean deleteTask(DownloadTask task) {
            return tasks.remove(task.chapter.mRid) != null;
        }
    }

    /**
     * Where the user stopped listening: per book, the chapters last played with their progress,
     * most recent first.
     */
    public static class HistoryManager {
        private final Map<Long, LinkedList<ChapterBean>> chaptersByBook = new ConcurrentHashMap<>();

        public void addChapter(ChapterBean chapter) {
            LinkedList<ChapterBean> list = chaptersByBook.computeIfAbsent(chapter.mBookId, id -> new LinkedList<>());
            synchronized (list) {
                list.remove(chapter);
                list.addFirst(chapter);
            }
        }

        /**
         * The history of the book that chapter belongs to; empty when none.
         */
        public List<ChapterBean> getChapterHistory(ChapterBean chapter) {
            LinkedList<ChapterBean> list = chaptersByBook.get(chapter.mBookId);
            if (list == null) {
                return new ArrayList<>();
            }
            synchronized (list) {
                return new ArrayList<>(list);
            }
        }

        /**
         * The recently listened books list belongs to the history screen, which comes later;
         * until then it is empty.
         */
        public List<RecentBean> getRecentList(long bookId) {
            return new ArrayList<>();
        }
    }
}
