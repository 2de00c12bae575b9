package download;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadTask;
import app.playcontrol.PlayerState2;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import event.EventBus;
import observer.ChapterObserver;
import registry.ObserverEvents;
import registry.ObserverManager;
import request.DataRequests;
import result.PlayUrl;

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
     * The chapter downloads, by chapter rid: a chapter's stream (its PlayUrl from the book server)
     * goes into the download folder's book/ on the storage. The server gives a chapter that the
     * user has not bought only its try range: that is the not-bought error -5.
     */
    public static class Downloader {
        private static final int ERROR_NOT_BOUGHT = -5;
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
         * Downloads a chapter of book; showTip asks to tell the user.
         */
        public DownloadTask addTask(BookBean book, ChapterBean chapter, boolean showTip) {
            DownloadTask task = new DownloadTask(chapter);
            tasks.put(chapter.mRid, task);
            post(ob -> ob.onTaskAdded(task));
            start(task);
            return task;
        }

        /**
         * Downloads a failed chapter again.
         */
        public void retryTask(DownloadTask task, boolean showTip, BookBean book, ChapterBean chapter) {
            task.state = DownloadState.Waiting;
            tasks.put(chapter.mRid, task);
            start(task);
        }

        private void start(DownloadTask task) {
            ChapterBean chapter = task.chapter;
            changeState(task, DownloadState.Downloading, null);
            Music music = new Music();
            music.rid = chapter.mRid;
            DataRequests.fetchPlayUrl(music, result -> {
                if (tasks.get(chapter.mRid) != task) {
                    return;
                }
                PlayUrl playUrl = result.getData();
                if (!result.isSuccess() || playUrl == null || playUrl.url == null) {
                    changeState(task, DownloadState.Failed, result.getCode());
                    return;
                }
                if (playUrl.tryEnd > 0) {
                    tasks.remove(chapter.mRid);
                    post(ob -> ob.onChapterError(chapter, ERROR_NOT_BOUGHT, "not bought"));
                    return;
                }
                File dir = new File(DirectoryUtils.getDirPath(2), "book");
                dir.mkdirs();
                File file = new File(dir, chapter.mBookId + "-" + chapter.mRid
                        + download.Downloader.fileSuffix(playUrl.url));
                new download.Downloader().start(playUrl.url, file.getPath(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted(DownloadTask request, int totalSize, HttpResult event) {
                    }

                    @Override
                    public void onDownloadProgress(DownloadTask request, int totalSize, int doneSize, byte[] stream, int delta) {
                    }

                    @Override
                    public void onDownloadSucceeded(DownloadTask request, HttpResult event) {
                        if (tasks.get(chapter.mRid) != task) {
                            file.delete();
                            return;
                        }
                        task.filePath = file.getPath();
                        changeState(task, DownloadState.Finished, null);
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask request, HttpResult event) {
                        file.delete();
                        changeState(task, DownloadState.Failed, event.code);
                    }
                });
            });
        }

        private void changeState(DownloadTask task, DownloadState state, Object error) {
            task.state = state;
            task.error = error;
            post(ob -> ob.onTaskStateChanged(task));
        }

        /**
         * Returns false when the task was not known.
         */
        public boolean deleteTask(DownloadTask task) {
            if (tasks.remove(task.chapter.mRid) == null) {
                return false;
            }
            if (task.filePath != null) {
                new File(task.filePath).delete();
            }
            post(ob -> ob.onTaskRemoved(task));
            return true;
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

    private interface Event {
        void send(ChapterObserver ob);
    }

    private static void post(Event event) {
        ObserverManager.getInstance().post(ObserverEvents.DOWNLOAD_STATE, new EventBus.TypedEventCallback<ChapterObserver>() {
            @Override
            public void call() {
                event.send(ob);
            }
        });
    }
}
