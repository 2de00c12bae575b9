package player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadTask;
import app.playback.MusicUtils;
import app.playback.QualityUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import download.DownloadListener;
import download.Downloader;
import event.EventBus;
import event.EventType;
import logging.Logger;
import observer.DownloadObserver;
import request.DataRequests;
import user.UserManager;

/**
 * Song downloads: the stream of a song of the music server goes into the app's download folder
 * (DirectoryUtils folder 2), and the song, with that file, onto the list of downloaded songs
 * "download.finish". The outcome of asking is told under EventType.DOWNLOAD_RESULT (the flags of
 * observer.DownloadListener), each change of a running download under EventType.DOWNLOAD.
 */
public final class MusicDownloadManager {
    private static final MusicDownloadManager INSTANCE = new MusicDownloadManager();

    /**
     * The downloads still running, by the song's rid.
     */
    private final Map<Long, download.DownloadTask> tasks = new ConcurrentHashMap<>();

    private MusicDownloadManager() {
    }

    public static MusicDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads the song in the quality that "auto" plays it in.
     */
    public void download(Music music) {
        downloadWithQuality(music, music.getAutoQuality(), true);
    }

    /**
     * Flag -2 when the song is downloaded already, -1 while its download runs, -5 (the VIP page)
     * when a user without VIP asks for a VIP quality or a VIP song; otherwise the download starts
     * (flag 0, told only when showTip asks to tell the user).
     */
    public void downloadWithQuality(Music music, MusicQuality quality, boolean showTip) {
        int flag = 0;
        if (MusicUtils.isDownloaded(music)) {
            flag = -2;
        } else if (tasks.containsKey(music.rid)) {
            flag = -1;
        } else if ((QualityUtils.shouldShowIcon(quality) || music.isRestricted()) && !UserManager.isVip()) {
            flag = -5;
        }
        if (flag != 0 || showTip) {
            final int result = flag;
            EventBus.getInstance().post(EventType.DOWNLOAD_RESULT, new EventBus.TypedEventCallback<observer.DownloadListener>() {
                @Override
                public void call() {
                    ob.onDownloadResult(music, result, null);
                }
            });
        }
        if (flag != 0) {
            return;
        }
        download.DownloadTask task = new download.DownloadTask(music);
        tasks.put(music.rid, task);
        changeState(task, DownloadState.Downloading, null);
        DataRequests.fetchPlayUrl(music, result -> {
            if (!result.isSuccess() || result.getData() == null) {
                changeState(task, DownloadState.Failed, result.getCode());
                return;
            }
            String url = result.getData().url;
            File dir = new File(DirectoryUtils.getDirPath(2));
            dir.mkdirs();
            File file = new File(dir, (music.artist + "-" + music.name).replaceAll("[/\\\\]", "_") + Downloader.fileSuffix(url));
            new Downloader().start(url, file.getPath(), new DownloadListener() {
                @Override
                public void onDownloadStarted(DownloadTask request, int totalSize, HttpResult event) {
                }

                @Override
                public void onDownloadProgress(DownloadTask request, int totalSize, int doneSize, byte[] stream, int delta) {
                }

                @Override
                public void onDownloadSucceeded(DownloadTask request, HttpResult event) {
                    Music downloaded = music.clone();
                    downloaded.filePath = file.getPath();
                    PlayerManager.getListManager().addToList(ListType.LIST_DOWNLOAD_FINISHED.getListId(), downloaded, 0);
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

    /**
     * The downloads still running.
     */
    public List<download.DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    /**
     * Takes the songs off the list of downloaded songs.
     */
    public void removeDownloads(List<Music> musics) {
        ListManager.getInstance().removeMusics(ListType.LIST_DOWNLOAD_FINISHED.getListId(), musics);
    }

    private void changeState(download.DownloadTask task, DownloadState state, Object error) {
        task.state = state;
        task.error = error;
        if (state == DownloadState.Finished || state == DownloadState.Failed) {
            tasks.remove(task.music.rid);
            Logger.info("MusicDownloadManager", task.music.name + " " + state + (error == null ? "" : " " + error));
        }
        EventBus.getInstance().post(EventType.DOWNLOAD, new EventBus.TypedEventCallback<DownloadObserver>() {
            @Override
            public void call() {
                ob.onDownloadStateChanged(task);
            }
        });
    }
}
