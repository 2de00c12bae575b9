/*
 * Groups the local song list into artist, folder and disk lists, and keeps the groups in step with
 * scans and device events. fullUpdate rebuilds every group from the LIST_LOCAL_ALL list on a
 * worker thread, and incrementalUpdate then applies deleted and inserted songs. Before either
 * worker starts, the visible fields are pointed at copies of the live lists; an EventBus task
 * points them back once the worker is done. Mount and USB broadcasts start scanPaths or
 * removeMissingMusic. Changes to the local lists reach incrementalUpdate through
 * musicChangeListener, which is only attached between registerMediaReceiver and
 * unregisterMediaReceiver.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import app.playcontrol.MusicPlayControl;
import event.EventBus;
import event.EventType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import player.PlayerManager;
import event.WebEventType;
import listener.PlaybackListener;
import listener.RefreshListener;
import listener.ScanResultListener;
import logging.KeyValueStore;
import logging.Logger;
import navigation.ActivityLauncher;
import adapter.ActionObserver;
import permission.PermissionUtils;
import playstate.PlaybackState;
import prefs.PreferenceUtils;
import scan.ScanController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 本地音乐扫描器：负责本地曲库的索引构建、增量更新与列表分组的一体化管理
public class LocalMusicScanner {
    /**
     * Set while a removeMissingMusic worker runs; a call that arrives meanwhile returns without
     * scheduling another check.
     */
    private boolean isChecking;
    /**
     * True from a scanPaths call until its scan finishes, or until the delayed task finds the
     * scanner already busy.
     */
    private volatile boolean isScanning = false;
    /**
     * Held while worker threads rebuild or change the live group lists and their id maps, and
     * while addMusicsToList adds songs.
     */
    private final Lock   lock = new ReentrantLock();
    /**
     * Live artist groups, one per artist name; they are changed only from the update workers.
     */
    private final ArrayList<MusicListMem> artistLists = new ArrayList<>();
    /**
     * The list getArtistLists hands out: a copy while an update worker runs, and the live list
     * again after the worker's EventBus task. It is volatile so that reader threads see the swap.
     */
    private volatile ArrayList<MusicListMem> visibleArtistLists = artistLists;
    /**
     * Artist groups keyed by the hashCode of the artist name, with an empty string standing for a
     * missing artist; 500 is only the initial capacity.
     */
    private final SparseArray<MusicListMem> artistListsById = new SparseArray<>(500);
    /**
     * One disk entry per storage root that still holds a folder group, rebuilt together with the
     * folder groups.
     */
    private ArrayList<MusicListMem> diskLists = new ArrayList<>();
    /**
     * Same snapshot rule as visibleArtistLists, applied to the disk groups.
     */
    private volatile ArrayList<MusicListMem> visibleDiskLists = diskLists;
    /**
     * Folder groups keyed by the hashCode of the parent folder path.
     */
    private SparseArray<MusicListMem> pathListsById = new SparseArray<>(500);
    /**
     * Folder groups in the order they were made, except that the download-folder group is put
     * first.
     */
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();
    private volatile ArrayList<MusicListMem> visiblePathLists = pathLists;
    /**
     * One receiver instance, registered under both the media filter and the USB filter.
     */
    private final ScanReceiver scanReceiver = new ScanReceiver();
    /**
     * Set by the first fullUpdate worker; until then every incrementalUpdate falls back to
     * fullUpdate.
     */
    private volatile boolean isFullScanned = false;
    // 跳转所有文件访问权限设置页失败时写入的配置项
    private static final String KEY_ALL_FILES_ACCESS_EXCEPTION = "key_all_files_access_exception";

    private final ActionObserver musicChangeListener = new ActionObserver() {
        @Override
        public void onListChanged(String listID, List<Music> deleteMusic, List<Music> insertMusic) {
            // Only changes to the local all, artist and disk list ids rebuild the groups; changes
            // to any other list are ignored.
            if (ListType.LIST_LOCAL_ALL.getListId().equals(listID) || ListType.LIST_LOCAL_ARTIST.getListId().equals(listID) || ListType.LIST_LOCAL_DISK.getListId().equals(listID)) {
                incrementalUpdate(deleteMusic, insertMusic);
            }
        }

        @Override
        public void onListRemoved(String listID) {
            super.onListRemoved(listID);
        }
    };
    /**
     * Set on the first autoScan that starts work, so later unforced calls are skipped.
     */
    private boolean hasAutoScanned = false;

    /**
     * Returns the text before the last '/', e.g. "/storage/usb0/a.mp3" gives "/storage/usb0"; a
     * path with no '/' (including "") is returned unchanged.
     */
    private String getParentDir(String path) {
        if (path == null) {
            return null;
        } else {
            int index = path.lastIndexOf('/');
            return index != -1 ? path.substring(0, index) : path;
        }
    }

    /**
     * Gives the label of a folder group: the fixed download label when the folder is the download
     * directory, otherwise the last path segment, e.g. "/sdcard/Music" gives "Music".
     */
    private String getDisplayName(String path) {
        if (path == null) {
            return null;
        } else {
            String downloadDir = DirectoryUtils.getDirPath(2);
            // Both endsWith forms match the directory whether or not it carries a trailing '/',
            // e.g. "/sdcard/dl/" matches a path of "/sdcard/dl".
            if (downloadDir != null && (downloadDir.endsWith(path + "/") || downloadDir.endsWith(path))) {
                return "悦听下载目录";
            } else {
                // 47 is the '/' character, so this keeps only the last segment.
                int index = path.lastIndexOf(47);
                if (index != -1) {
                    path = path.substring(index + 1, path.length());
                }

                return path;
            }
        }
    }

    /**
     * Adds the songs to the group only when it is an in-memory list. The store save is posted from
     * the finally block, so the songs are saved even if adding them threw.
     */
    private void addMusicsToList(final MusicList musicList, final List<Music> musics) {
        lock.lock();
        try {
            if (musicList instanceof MusicListMem) {
                ((MusicListMem) musicList).addMusics(musics);
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    PlayerManager.getMusicStore().saveMusics(musics);
                }
            });
        }
    }

    // 以副本视图提供列表数据，避免直接持有可变列表引发并发问题
    private ArrayList<MusicListMem> cloneList(ArrayList<MusicListMem> source) {
        try {
            // ArrayList.clone is shallow: the copy is a new list, but it holds the same group
            // objects that the workers go on editing. If the clone fails, the live list itself is
            // returned.
            return (ArrayList<MusicListMem>) source.clone();
        } catch (Throwable throwable) {
            Logger.error("LocalMusicScanUtils", "safeClone:" + throwable.getMessage(), throwable);
            return source;
        }
    }

    /**
     * Adds a song to the group of its artist. A song already in the group is skipped. A new group
     * takes its artistId from the first song it gets.
     */
    private void addToArtistList(Music param) {
        if (param == null) {
            return;
        }
        final String artist = !TextUtils.isEmpty(param.artist) ? param.artist : "";
        final MusicListMem mem = artistListsById.get(artist.hashCode());

        if (mem != null) {
            if (-1 == mem.indexOf(param)) {
                mem.addMusic(param);
            }
        } else {
            final MusicListMem newList = this.createListMem(ListType.LIST_LOCAL_ARTIST);
            // Every artist group carries this same name, which is why findMusicList matches artist
            // groups by show name instead.
            newList.setName("local.artist");
            newList.setShowName(artist);
            newList.setArtistId(param.artistId);
            newList.addMusic(param);
            artistListsById.put(artist.hashCode(), newList);
            artistLists.add(newList);
        }
    }

    /**
     * Adds a song to the group of its parent folder. A null filePath is set to "" on the song
     * object itself, so such songs share the group of the "" path.
     */
    private void addToPathList(Music param) {
        if (param == null) {
            return;
        } else {
            if (param.filePath == null) {
                param.filePath = "";
            }

            String path = getParentDir(param.filePath);
            if (path == null) {
                return;
            }
            final MusicListMem mem = pathListsById.get(path.hashCode());
            if (mem != null) {
                if (-1 == mem.indexOf(param)) {
                    mem.addMusic(param);
                }
            } else {
                final MusicListMem newList = this.createListMem(ListType.LIST_LOCAL_PATH);
                newList.setPath(path);
                // This name, e.g. "path" followed by the hash, is the id findMusicList matches for
                // folder groups.
                newList.setName("path" + path.hashCode());
                newList.setShowName(getDisplayName(path));
                newList.addMusic(param);
                // The disk is looked up only when a folder group is first made, so every disk
                // entry comes from some folder group.
                addToDiskList(path);
                pathListsById.put(path.hashCode(), newList);
                // The download-folder group goes to the head so it is listed first.
                if (newList.getShowName().equals("悦听下载目录")) {
                    pathLists.add(0, newList);
                } else {
                    pathLists.add(newList);
                }
            }
        }
    }

    /**
     * Removes a song from its artist group and drops the group from both the map and the list once
     * it is empty, so the two stay in step.
     */
    private void removeFromArtistList(Music music) {
        if (music == null) {
            return;
        }
        final String artist = !TextUtils.isEmpty(music.artist) ? music.artist : "";
        final MusicListMem mem = artistListsById.get(artist.hashCode());

        if (mem != null) {
            mem.removeMusic(music);
            if (mem.isEmpty()) {
                artistListsById.remove(artist.hashCode());
                artistLists.remove(mem);
            }
        }
    }

    /**
     * Same rule as removeFromArtistList for folder groups; once a folder group empties, disks that
     * no longer hold a folder are dropped as well.
     */
    private void removeFromPathList(Music music) {
        if (music == null) {
            return;
        }
        if (music.filePath == null) {
            music.filePath = "";
        }
        String parentDir = getParentDir(music.filePath);
        if (parentDir == null) {
            return;
        }
        final MusicListMem mem = pathListsById.get(parentDir.hashCode());
        if (mem != null) {
            mem.removeMusic(music);
            if (mem.isEmpty()) {
                pathListsById.remove(parentDir.hashCode());
                pathLists.remove(mem);
                removeEmptyDisks();
            }
        }
    }

    /**
     * The disk of a folder group is the storage root that holds the folder; the shared storage
     * shows as "本地音乐", another disk (a USB disk) by its folder name. Name and path are the root's
     * path, which findMusicList and PathListFragment look it up by.
     */
    private void addToDiskList(String path) {
        // Takes the first storage root that equals the folder or contains it. The added "/" keeps
        // "/storage/usb1" from claiming "/storage/usb10/a". A folder on no known root gets no
        // disk, and a root that already has a disk entry adds nothing.
        for (File root : SdCardUtils.listStorageDirs()) {
            String rootPath = root.getAbsolutePath();
            if (path.equals(rootPath) || path.startsWith(rootPath + "/")) {
                for (MusicListMem disk : diskLists) {
                    if (rootPath.equals(disk.getPath())) {
                        return;
                    }
                }
                MusicListMem disk = createListMem(ListType.LIST_LOCAL_DISK);
                disk.setPath(rootPath);
                disk.setName(rootPath);
                disk.setShowName(root.equals(Environment.getExternalStorageDirectory()) ? "本地音乐" : root.getName());
                diskLists.add(disk);
                return;
            }
        }
    }

    /**
     * A disk goes when no folder group lies on it any more.
     */
    private void removeEmptyDisks() {
        // Each disk is checked against every folder group with the same prefix rule as
        // addToDiskList; Iterator.remove allows deleting while iterating.
        Iterator<MusicListMem> disks = diskLists.iterator();
        while (disks.hasNext()) {
            String rootPath = disks.next().getPath();
            boolean used = false;
            for (MusicListMem group : pathLists) {
                used |= group.getPath().equals(rootPath) || group.getPath().startsWith(rootPath + "/");
            }
            if (!used) {
                disks.remove();
            }
        }
    }

    /**
     * Searches the currently visible lists: artist groups by show name, disk and folder groups by
     * name (a root path such as "/storage/usb0" for disks). It returns the first match, and null
     * for other list types or when nothing matches.
     */
    public MusicList findMusicList(String id, ListType type) {
        synchronized (this) {
            List<MusicListMem> lists;
            switch (type) {
                case LIST_LOCAL_ARTIST:
                    lists = this.getArtistLists();
                    break;
                case LIST_LOCAL_DISK:
                    lists = this.getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    lists = this.getPathLists();
                    break;
                default:
                    lists = null;
                    break;
            }
            if (lists == null) {
                return null;
            }
            if (type==ListType.LIST_LOCAL_ARTIST) {
                for (MusicList list : lists) {
                    if (!TextUtils.isEmpty(list.getShowName()) && list.getShowName().equals(id)) {
                        return list;
                    }
                }
            } else {
                for (MusicList list : lists) {
                    if (!TextUtils.isEmpty(list.getName()) && list.getName().equals(id)) {
                        return list;
                    }
                }
            }
            return null;
        }
    }

    public boolean requestAllFilesAccess(Activity activity) {
        boolean res = true;
        // Only on Android 11 and later; on older releases the method returns true without doing
        // anything. True otherwise means the permission is already held or the settings page was
        // opened.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!Environment.isExternalStorageManager()) {//是否具有所有文件访问权限
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                } catch (ActivityNotFoundException e) {
                    Logger.warn("LocalMusicScanUtils", "startActivity android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION exception:"+e.getMessage());
                    ToastUtil.postToast("未找到设置页面，如扫描功能有异常请联系厂商确认问题");
                    // With this flag stored, hasStoragePermission reports true from then on even
                    // without the runtime permission.
                    PreferenceUtils.putBoolean("appconfig", KEY_ALL_FILES_ACCESS_EXCEPTION, true, false);
                    res = false;
                }
            }
        }
        return res;
    }

    public void incrementalUpdate(final List<Music> deleteMusic, final List<Music> insertMusic) {
        // 仅当已进行过一次完整扫描时才执行增量更新，否则直接转全量
        if (!isFullScanned) {
            fullUpdate();
            return;
        }
        MusicList musicList = PlayerManager.getListManager().getList(ListType.LIST_LOCAL_ALL.getListId());
        // Empty delete and insert lists still reach the worker; there hasChange stays false and no
        // refresh event is posted.
        if (musicList == null || (deleteMusic == null && insertMusic == null)) {
            KeyValueStore.debug("LocalMusicScanUtils", "增量更新 musicList = null");
            return;
        }
        // Readers get copies taken now, so the lists they iterate do not change size while the
        // worker edits the live ones.
        visibleArtistLists = cloneList(artistLists);
        visiblePathLists = cloneList(pathLists);
        visibleDiskLists = cloneList(diskLists);
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                boolean hasChange = false;
                lock.lock();
                // Deletions run before insertions, so a song that is in both lists ends up
                // present.
                if (deleteMusic != null && !deleteMusic.isEmpty()) {
                    KeyValueStore.debug("LocalMusicScanUtils", "增量更新 deleteMusic: " + deleteMusic.size());
                    for (Music music : deleteMusic) {
                        removeFromArtistList(music);
                        removeFromPathList(music);
                    }

                    hasChange = true;
                }

                if (insertMusic != null && !insertMusic.isEmpty()) {
                    KeyValueStore.debug("LocalMusicScanUtils", "增量更新 insertMusic: " + insertMusic.size());
                    for (Music music : insertMusic) {
                        addToArtistList(music);
                        addToPathList(music);
                    }

                    hasChange = true;
                }
                lock.unlock();
                boolean finalHasChange = hasChange;
                // The live lists become visible again on the EventBus task, and observers get
                // LIST_REFRESH only when something changed.
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        visibleArtistLists = artistLists;
                        visiblePathLists = pathLists;
                        visibleDiskLists = diskLists;
                        if (finalHasChange) {
                            notifyListsChanged();
                        }

                    }
                });
            }
        });
    }

    /**
     * Rebuilds every artist, folder and disk group from the songs of the all list on a worker
     * thread, and marks a full rebuild as done. Returns at once when the all list does not exist
     * yet.
     */
    public void fullUpdate() {
        final MusicList musicList = PlayerManager.getListManager().getList(ListType.LIST_LOCAL_ALL.getListId());
        if (musicList == null) {
            KeyValueStore.debug("LocalMusicScanUtils", "全量更新 musicList = null");
            return;
        }
        KeyValueStore.debug("LocalMusicScanUtils", "全量更新 size: " + musicList.size());
        visibleArtistLists = cloneList(artistLists);
        visiblePathLists = cloneList(pathLists);
        visibleDiskLists = cloneList(diskLists);
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                lock.lock();
                isFullScanned = true;
                artistLists.clear();
                artistListsById.clear();
                pathLists.clear();
                pathListsById.clear();
                // The disks are made again with the path groups.
                diskLists.clear();
                // The groups and their entries are made in the order of the all list.
                List<Music> musics = musicList.getMusics();
                if (musics != null) {
                    for (Music param : musics) {
                        addToArtistList(param);
                        addToPathList(param);
                    }
                }
                lock.unlock();
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        visibleArtistLists = artistLists;
                        visiblePathLists = pathLists;
                        visibleDiskLists = diskLists;
                    }
                });
            }
        });
    }

    /**
     * Returns the visible reference, which is the live list or, while an update worker runs, a
     * copy taken before it started.
     */
    public final List<MusicListMem> getArtistLists() {
        return visibleArtistLists;
    }

    public List<MusicListMem> getDiskLists() {
        return visibleDiskLists;
    }

    public final List<MusicListMem> getPathLists() {
        return visiblePathLists;
    }

    /**
     * Waits 1000 ms, then starts a scan of pathList only if the scanner is idle. An uncanceled
     * result replaces the "local.all" list, and SCAN_RESULT observers hear of both the start and
     * the finish. Progress callbacks are ignored.
     */
    public void scanPaths(List<String> pathList) {
        this.isScanning = true;
        EventBus.getInstance().postDelayed(1000, new EventBus.Task() {
            @Override
            public void call() {
                if (!PlayerManager.getScanner().isScanning()) {
                    PlayerManager.getScanner().startScan(pathList, true, new ScanController.ScanListener() {
                        @Override
                        public void onScanFinished(boolean canceled, int total, int scanned, ArrayList<Music> musics) {
                            KeyValueStore.debug("LocalMusicScanUtils", "ScanListener_onScanFinished canceled "+canceled+", total "+total);
                            LocalMusicScanner.this.isScanning = false;
                            if (!canceled) {
                                // A canceled scan leaves the existing song list as it was.
                                PlayerManager.getListManager().replaceList("local.all", musics);
                            }
                            EventBus.getInstance().post(WebEventType.SCAN_RESULT, new EventBus.TypedEventCallback<ScanResultListener>() {
                                @Override
                                public void call() {
                                    ob.onScanFinished(canceled, total, scanned, musics);
                                }
                            });
                        }

                        @Override
                        public void onScanProgress(boolean canceled, int total, int scanned, ArrayList<Music> musics) {
                        }

                        @Override
                        public void onScanStart() {
                            EventBus.getInstance().post(WebEventType.SCAN_RESULT, new EventBus.TypedEventCallback<ScanResultListener>() {
                                @Override
                                public void call() {
                                    ob.onScanStart();
                                }
                            });
                        }
                    }, StoragePathUtil.getStoragePaths());
                } else {
                    // The scanner is busy, so these paths are dropped, not queued.
                    LocalMusicScanner.this.isScanning = false;
                }
            }
        });
    }

    /**
     * True when the runtime permission is granted; otherwise the stored flag, which
     * requestAllFilesAccess sets only after failing to open the settings page.
     */
    public boolean hasStoragePermission() {
        boolean accessException = PreferenceUtils.getBoolean("appconfig", KEY_ALL_FILES_ACCESS_EXCEPTION, false);
        if (PermissionUtils.isGranted(KwApp.getInstance())) {
            return true;
        }
        Logger.info("LocalMusicScanUtils", "isPermissionGranted exception: "+accessException);
        return accessException;
    }

    private MusicListMem createListMem(ListType type) {
        return new MusicListMem(type);
    }

    /**
     * 扫描注册U盘监听
     */
    public Intent registerMediaReceiver(Activity activity) {
        // Both EventBus listeners live from here until unregisterMediaReceiver. The returned
        // Intent comes from the media registration, which per Android is the matching sticky
        // broadcast or null.
        EventBus.getInstance().attach(EventType.PLAYBACK, playbackListener);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicChangeListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // The media actions carry a file path as their data, which the receiver reads.
        intentFilter.addDataScheme("file");
        // USB device broadcasts carry no data, so they need a filter without the scheme.
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        activity.registerReceiver(scanReceiver, usbFilter);
        return activity.registerReceiver(scanReceiver, intentFilter);
    }

    public void unregisterMediaReceiver(Activity activity) {
        try {
            // A single unregisterReceiver call removes the receiver from both filters it was
            // registered with; failures such as an unregistered receiver are only printed.
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getInstance().detach(EventType.PLAYBACK, playbackListener);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicChangeListener);
    }

    private class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str_action = intent.getAction();
            String dataString = null;
            if (intent.getData() != null) {
                dataString = intent.getData().getPath();
            }
            Logger.verbose("LocalMusicScanUtils", "action : " + str_action + ",path=" + dataString);
            // Mount or USB attach starts a scan. Every other registered action (eject, removal,
            // unmount, bad removal, USB detach) stops playback from that path, stops a running
            // scan and prunes the songs.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(str_action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(str_action)) {//挂载或插入USB设备
                SdCardUtils.deviceScanning = false;
                Logger.info("LocalMusicScanUtils", " ScanReceiver onReceive 正在扫描新设备，请稍等... ");
                // A USB device carries no path, so every storage root is scanned again.
                if (dataString == null) {
                    autoScanForced();
                } else {
                    scanPaths(Arrays.asList(dataString));
                }
            } else {
                MusicPlayControl playControl = PlayerManager.getMusicControl();
                Music current = playControl.getCurrentMusic();
                // Only a song that is playing and whose file lies under the removed path is
                // stopped; a USB detach has no path, so playback goes on.
                if (playControl.getStatus() == PlayProxy.Status.PLAYING && (current != null && !TextUtils.isEmpty(current.filePath)) && !TextUtils.isEmpty(dataString) && current.filePath.startsWith(dataString)) {
                    playControl.pause();
                    playControl.stop();
                    // Leaves the now-playing page when it is on top, since its song was stopped.
                    if (ActivityLauncher.isTopFragment(NowPlayingFragment.class)) {
                        ActivityLauncher.back();
                    }

                }

                boolean scanning = PlayerManager.getScanner().isScanning();
                Logger.info("LocalMusicScanUtils", " ScanReceiver onReceive 拔出U盘" + "-isScaning：" + scanning);
                if (scanning) {
                    PlayerManager.getScanner().stopScan();
                }

                // For a USB detach dataString is null, so every song's file is checked for
                // existence instead of being removed by path.
                removeMissingMusic(dataString);
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call; class initialization makes that thread-safe.
         */
        private static final LocalMusicScanner instance = new LocalMusicScanner();
    }

    private LocalMusicScanner() {
    }

    public static LocalMusicScanner getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyListsChanged() {
        // Tells every RefreshListener attached to LIST_REFRESH to refresh.
        EventBus.getInstance().post(WebEventType.LIST_REFRESH, new EventBus.TypedEventCallback<RefreshListener>() {
            @Override
            public void call() {
                ob.onRefresh();
            }
        });
    }

    /**
     * Wraps the one song in a list and adds it through addMusicsAsync.
     */
    public void addMusic(MusicList musicList, Music param, ListType localType) {
        List<Music> param_list = new ArrayList<>();
        param_list.add(param);
        this.addMusicsAsync(musicList, param_list, localType);
    }

    /**
     * Takes a song off the local music: off musicList when that is a group of its own, off the
     * list of localType (the artist, path and disk groups follow that list's change), and out of
     * the stored songs.
     */
    public void removeMusic(MusicList musicList, Music music, ListType localType) {
        if (musicList instanceof MusicListMem) {
            musicList.removeMusic(music);
        }
        PlayerManager.getListManager().removeFromList(localType.getListId(), music);
        PlayerManager.getMusicStore().removeMusics(Collections.singletonList(music), false);
    }

    /**
     * Runs addMusicsToList on a pooled worker thread, so the call returns before the songs are
     * added or saved.
     */
    public void addMusicsAsync(final MusicList musicList, final List<Music> param_list, ListType localType) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                addMusicsToList(musicList, param_list);
            }
        });
    }

    public boolean autoScanForced() {
        // Passing true skips the once-only check, as used after a USB attach, which names no path
        // to scan.
        return autoScan(true);
    }

    /**
     * Returns false without permission, on an unforced repeat, or while the scanner is busy.
     * Otherwise it prunes missing songs, collects the readable storage roots and schedules
     * scanPaths, then returns true.
     */
    public boolean autoScan(boolean forced) {
        boolean granted = hasStoragePermission();
        if (!granted) {
            Logger.info("LocalMusicScanUtils", "autoScan no permission");
            return false;
        }
        if (!forced && hasAutoScanned) {
            Logger.info("LocalMusicScanUtils", "autoScan no repeat scan");
            return false;
        } else if (!PlayerManager.getScanner().isScanning()) {
            hasAutoScanned = true;
            // With a null path, only songs whose files are gone, unreadable or matched by
            // PathUtils.isPathMatch are removed.
            removeMissingMusic(null);
            List<File> dirs = SdCardUtils.listStorageDirs();
            List<String> paths = new ArrayList<>();
            for (File dir : dirs) {
                if (dir.exists() && dir.canRead()) {
                    paths.add(dir.getAbsolutePath());
                }
            }
            scanPaths(paths);
            return true;
        }
        return false;
    }

    /**
     * 删除已经不存在异常的本地音频。
     */
    public void removeMissingMusic(String path) {
        // With a non-empty path, every song under that prefix is removed whether or not its file
        // exists; e.g. "/storage/usb0" removes "/storage/usb0/a.mp3". Other songs are removed when
        // their file is missing or unreadable, matches checkPath, or has an empty path.
        if (isChecking) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                isChecking = true;
                String checkPath = PathUtils.normalizePath(path);
                MusicList localList = PlayerManager.getListManager().getList(ListType.LIST_LOCAL_ALL.getListId());
                List<Music> toRemove = new ArrayList<>();
                if (localList != null && !localList.isEmpty()) {
                    int size = localList.size();
                    for (int i = 0; i < size; ++i) {
                        try {
                            Music music = localList.getMusic(i);
                            String filePath = music.filePath;
                            if (!TextUtils.isEmpty(path) && filePath.startsWith(path)) {
                                toRemove.add(localList.getMusic(i));
                            } else {
                                File file = null;
                                if (!TextUtils.isEmpty(filePath)) {
                                    file = new File(filePath);
                                }
                                if (file != null) {
                                    if (!file.exists() || !file.canRead() || PathUtils.isPathMatch(checkPath, filePath)) {
                                        toRemove.add(localList.getMusic(i));
                                    }
                                } else {
                                    toRemove.add(localList.getMusic(i));
                                }
                            }
                        } catch (Exception e) {
                            // A song that throws is logged and kept, and the loop goes on with the
                            // next one.
                            Logger.error("LocalMusicScanUtils", " m:checkLocalMusicExist", e);
                        }
                    }
                    int removeCount = toRemove.size();
                    if (removeCount > 0) {
                        Logger.info("LocalMusicScanUtils", " m:checkLocalMusicExist delete " + removeCount);
                        try {
                            // Removes the songs from the store first, then from the all list;
                            // failures of either step are ignored.
                            PlayerManager.getMusicStore().removeMusics(toRemove, false);
                            PlayerManager.getListManager().removeMusics(ListType.LIST_LOCAL_ALL.getListId(), toRemove);
                        } catch (Exception e) {
                        }
                    }
                }
                isChecking = false;
            }
        });
    }

    /**
     * Of the callbacks, only onError acts: code -7 shows DialogUtils' error dialog, 109 its
     * payment dialog, and any other code does nothing.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onStart(PlaybackState state) {}

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onStop(PlaybackState state) {}

        @Override
        public void onError(Music music, int error, String msg) {
            if (error == -7) {
                DialogUtils.showErrorDialog(music, false);
            } else if (error == 109) {
                DialogUtils.showPaymentDialog(music);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    };
}
