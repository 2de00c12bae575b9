/*
 * Static helpers that judge a track by its musicType and fields: whether it may be downloaded,
 * favorited, shown with MV, lyrics or effects. They also stamp source paths onto track lists,
 * record plays and favorites through the player's list manager, and open the delete,
 * download-quality and more-menu dialogs. The favorite flow runs from showMoreMenu or other
 * callers into toggleFavoriteIfAllowed or toggleFavorite. These check login and send vinyl tracks
 * (musicType 1) to toggleVinylCollect. Otherwise they add to or remove from the favorites list
 * that isFavorite checks, then toast and log through logFavoriteMusic. The only shared state is
 * lastCloudSyncTime, which throttles syncCloudIfDue.
 */
package app.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import logging.KeyValueStore;
import logging.Logger;
import stats.SpUtil;
import app.ui.adapter.QualityItem;
import player.PlayerManager;
import cb.CloudSyncManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.dialog.ItemClickCallback;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.statistics.SourceType;
import d6.VinylCollectCallback;
import d6.VinylCollectManager;
import event.EventBus;
import settings.SettingsConfig;
import user.UserManager;
import v.FeatureFlags;
import prefs.PreferenceUtils;
import ya.ListTypeHelper;

import java.util.List;

public class MusicUtils {
    /**
     * Millisecond time of the last sync started by syncCloudIfDue; it starts at 0, so the first
     * call differs from it by far more than 10 s and syncs.
     */
    private static long lastCloudSyncTime;

    /**
     * True only when the mode flag is on and there is a current track whose musicType is neither 1
     * nor 2; with no current track the result is false.
     */
    public static boolean isSpectrumEnabled() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        boolean isModeOn = FeatureFlags.Companion.isModeOn();
        if (isModeOn && music != null) {
            if (music.musicType != 1 && music.musicType != 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one pipe-separated line "RID:…|NA:…|AR:…|AL:…|SOURCE_TYPE:…", adding "|PSRC:…" when
     * psrc is set. Favoriting a track with rid > 0 stores it as RD_FAVOR_MUSIC; favoriting one
     * with rid <= 0 stores it as RD_FAVOR_MUSIC_LOCAL. Unfavoriting always stores
     * RD_UNFAVOR_MUSIC, whatever the rid. Nothing is written for a null track or when the
     * "isIndividualLogShow" preference, which defaults to true, is false.
     */
    public static void logFavoriteMusic(Music music, int sourceType, boolean favorite) {
        boolean isIndividualLogShow = PreferenceUtils.getBoolean("appconfig", "isIndividualLogShow", true);
        if (isIndividualLogShow && music != null) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("RID:");
            msgBuilder.append(music.rid);
            msgBuilder.append("|NA:");
            msgBuilder.append(music.name);
            msgBuilder.append("|AR:");
            msgBuilder.append(music.artist);
            msgBuilder.append("|AL:");
            msgBuilder.append(music.album);
            msgBuilder.append("|SOURCE_TYPE:");
            msgBuilder.append(sourceType);
            if (music.psrc != null) {
                msgBuilder.append("|PSRC:");
                msgBuilder.append(music.psrc);
                // parsePsrc runs only for a non-null psrc; the text already appended to the
                // builder does not change with it.
                music.parsePsrc();
            }
            if (favorite) {
                if (music.rid > 0) {
                    KeyValueStore.put(LogDef.LogType.RD_FAVOR_MUSIC.name(), msgBuilder.toString(), 0);
                    return;
                } else {
                    KeyValueStore.put(LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name(), msgBuilder.toString(), 0);
                    return;
                }
            }
            KeyValueStore.put(LogDef.LogType.RD_UNFAVOR_MUSIC.name(), msgBuilder.toString(), 0);
        }
    }

    /**
     * Sets only playPath, never psrc, using the path built from sourceType with its root.
     */
    public static void bindLocalSource(MusicList list, SourceType sourceType) {
        String tmp = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        setPlayPath(list, tmp);
    }

    /**
     * A null list is ignored and null entries are skipped; every other track gets its playPath
     * overwritten with path, even when path is null.
     */
    public static void setPlayPath(MusicList list, String path) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Music music = list.getMusic(i);
            if (music != null) {
                music.playPath = path;
            }
        }
    }

    /**
     * The path is built once before the loop. Every non-null track gets it as psrc, and also as
     * playPath when includePlayPath is true; a null list does nothing.
     */
    public static void bindSource(MusicList list, SourceType sourceType, boolean includePlayPath) {
        if (list == null) {
            return;
        }
        String tmp = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        for (int i = 0; i < list.size(); i++) {
            Music music = list.getMusic(i);
            if (music != null) {
                music.psrc = tmp;
                if (includePlayPath) {
                    music.playPath = tmp;
                }
            }
        }
    }

    /**
     * Same as bindSource but for a plain List: it builds the rooted path from ownPath, then lets
     * setListPath write it.
     */
    public static void setListSourcePath(List<Music> musics, SourceType ownPath, boolean includePlayPath) {
        if (musics == null) {
            return;
        }
        String path = SourceType.makeSourceTypeWithRoot(ownPath).generatePath();
        setListPath(musics, path, includePlayPath);
    }

    /**
     * Writes path into psrc of every non-null track, and into playPath as well when
     * includePlayPath is true.
     */
    public static void setListPath(List<Music> musics, String path, boolean includePlayPath) {
        if (musics == null) {
            return;
        }
        for (Music music : musics) {
            if (music != null) {
                music.psrc = path;
                if (includePlayPath) {
                    music.playPath = path;
                }
            }
        }
    }

    /**
     * Picks the recent-play list by musicType: 0, 1 and 3 each go to their own named list, with 0
     * as the third argument. Any other type, such as 2, is not recorded, and a null track is
     * ignored.
     */
    public static void addToRecentPlay(Music music) {
        if (music == null) {
            return;
        }
        if (music.musicType == 0) {
            PlayerManager.getListManager().addToList("\u6700\u8fd1\u64ad\u653e", music, 0);
        } else if (music.musicType == 1) {
            PlayerManager.getListManager().addToList("\u9ed1\u80f6\u6700\u8fd1\u64ad\u653e", music, 0);
        } else if (music.musicType == 3) {
            PlayerManager.getListManager().addToList("51\u6700\u8fd1\u64ad\u653e", music, 0);
        }
    }

    /**
     * Runs only when a list is loaded. It makes the list manager's current list name follow the
     * playing list, clears lyrics with status NONE, and writes "-1" to "key_pre_play_list_from".
     */
    public static void saveCurrentPlayList() {
        MusicList currentList = PlayerManager.getMusicControl().getMusicList();
        if (currentList != null) {
            String name = currentList.getName();
            PlayerManager.getListManager().setCurrentListName(name);
            LyricsHelper.updateLyrics(null, LyricsDefine.DownloadStatus.NONE);
            PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "-1", true);
        }
    }

    /**
     * Example: last sync at 100000 ms and now 105000 gives a gap of 5000, below 10000, so nothing
     * happens; at 111000 it syncs and stores 111000. Math.abs makes a clock moved back by less
     * than 10 s also skip.
     */
    public static void syncCloudIfDue() {
        long now = System.currentTimeMillis();
        // Sync at most once every 10 seconds
        if (Math.abs(now - lastCloudSyncTime) < 10000) {
            return;
        }
        // The time is stored before syncAll starts, so the 10 s window counts from the start of
        // the sync.
        lastCloudSyncTime = now;
        CloudSyncManager.getInstance().syncAll();
        Logger.info("cloudSyc", "cloudSyc");
    }

    /**
     * The positive button deletes the given tracks and then calls onConfirm; any other button
     * calls onCancel. Both are skipped when the listener is null. A null context only logs an
     * error and calls neither.
     */
    public static void confirmDeleteMusic(final Context context, final MusicList list, final List<Music> musics, final DeleteListener listener) {
        if (context != null) {
            DialogHelper.showSimpleWhiteDialog(context, context.getString(R.string.dialog_title), context.getString(R.string.del_music_msg), context.getString(R.string.delete_music), context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list is read on every click, including cancel, so it must not be null by
                    // the time the dialog is answered.
                    String listName = list.getName();
                    ListType listType = list.getType();
                    dialog.dismiss();
                    // -1 is DialogInterface.BUTTON_POSITIVE, the button labelled with the delete
                    // text.
                    if (which == -1) {
                        // For download lists, the download records are removed and MainService
                        // deletes the files. Other lists only drop the entries by list name
                        // through the list manager.
                        if (ListTypeHelper.isDownloadList(listType)) {
                            PlayerManager.getDownloadManager().removeDownloads(musics);
                            MainService.getInstance().deleteDownloadFiles(musics);
                        } else {
                            PlayerManager.getListManager().removeMusics(listName, musics);
                        }
                        if (listener != null) {
                            listener.onConfirm();
                            return;
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            Logger.error("KwLog", "delete music fail, context is null");
        }
    }

    /**
     * Checks run in order: no network, then too little space, each with a toast. Only after both
     * does a null context return silently, so those toasts can appear even without a context.
     */
    public static void downloadMusicWithQuality(final Context context, final Music music) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.network_no_available));
            return;
        }
        if (!StorageUtils.hasEnoughSpace()) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.no_space_tip));
            return;
        }
        if (context == null) {
            return;
        }
        DialogHelper.showQualityDialog(context, music, new ItemClickCallback<QualityItem>() {
            @Override
            public boolean onItemClick(QualityItem item, int position) {
                if (item == null) {
                    Log.d("kuwolog", "downloadMusic onItemClick null");
                    return true;
                }
                // Index 10001 marks the item that downloads with the default quality. Any other
                // item uses item.quality as an ordinal into MusicQuality.values(), so it must be a
                // valid index.
                if (item.index == 10001) {
                    PlayerManager.getDownloadManager().download(music);
                } else {
                    MusicQuality mq = MusicQuality.values()[item.quality];
                    Log.d("kuwolog", "down quality:" + mq.toString());
                    PlayerManager.getDownloadManager().downloadWithQuality(music, mq, true);
                }
                // The chosen index is saved as the download quality preference only for logged-in
                // users; guests download without it being stored.
                if (UserManager.isLogin()) {
                    PreferenceUtils.putInt("", "new_music_quality_when_download", item.index, false);
                    Logger.info("kuwolog", "set dwn quality:" + item.index);
                }
                return true;
            }
        });
    }

    /**
     * Return codes: -100 when not logged in, with a login dialog posted. For musicType 1 it
     * returns the result of toggleVinylCollect. -1 or -2 mean adding failed, -1 also means
     * removing failed, and 0 means the toggle succeeded. The track must be non-null once the login
     * check passes.
     */
    public static int toggleFavorite(final Music music, int sourceType) {
        if (!UserManager.isLogin()) {
            // The login dialog is posted as an EventBus task and shown only if a MainActivity is
            // active when the task runs.
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    MainActivity mainActivity = MainActivity.getActiveInstance();
                    if (mainActivity != null) {
                        DialogHelper.showLoginDialog(mainActivity);
                    }
                }
            });
            return -100;
        }
        // Vinyl tracks are collected as vinyl albums
        if (music.musicType == 1) {
            return toggleVinylCollect(music);
        }
        // isFavorite decides the direction: a track missing from the favorites list is added, one
        // already in it is removed.
        if (!isFavorite(music)) {
            int ret = PlayerManager.getListManager().addToList("\u6211\u559c\u6b22\u542c", music, 0);
            // Only -1 and -2 are treated as add failures, each with its own toast, the second for
            // a full list. Every other return value counts as success and is toasted, logged as
            // Like and passed to logFavoriteMusic.
            if (-1 == ret) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.favorite_fail_tips));
                return ret;
            }
            if (-2 == ret) {
                ToastUtil.postToast("\u6536\u85cf\u5931\u8d25\uff0c\u5217\u8868\u5df2\u8fbe\u5230\u4e0a\u9650");
                return ret;
            }
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.favorite_success_tips));
            SpUtil.logMusicOperation(MusicOperationLog.OperationType.Like, music, null, -1);
            logFavoriteMusic(music, sourceType, true);
            return 0;
        }
        int ret2 = PlayerManager.getListManager().removeFromList("\u6211\u559c\u6b22\u542c", music);
        // Only a removal result of exactly 1 counts as success here, while toggleFavoriteIfAllowed
        // accepts any positive result. A result of 2, for example, fails here but succeeds there.
        if (1 == ret2) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.unfavorite_success_tips));
            SpUtil.logMusicOperation(MusicOperationLog.OperationType.UnLike, music, null, -1);
            logFavoriteMusic(music, sourceType, false);
            return 0;
        }
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.unfavorite_fail_tips));
        return -1;
    }

    /**
     * Same flow as toggleFavorite, but it first asks canFavorite and returns -1 when refused. That
     * happens before the login check, so a refused track gets the same code as a failed removal
     * and sees no toast.
     */
    public static int toggleFavoriteIfAllowed(final Music music, int sourceType) {
        if (!canFavorite(music)) {
            return -1;
        }
        if (!UserManager.isLogin()) {
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    MainActivity mainActivity = MainActivity.getActiveInstance();
                    if (mainActivity != null) {
                        DialogHelper.showLoginDialog(mainActivity);
                    }
                }
            });
            return -100;
        }
        if (music.musicType == 1) {
            return toggleVinylCollect(music);
        }
        if (!isFavorite(music)) {
            int ret = PlayerManager.getListManager().addToList("\u6211\u559c\u6b22\u542c", music, 0);
            if (-1 == ret) {
                ToastUtil.postToast(KwApp.getInstance().getString(R.string.favorite_fail_tips));
                return ret;
            }
            if (-2 == ret) {
                ToastUtil.postToast("\u6536\u85cf\u5931\u8d25\uff0c\u5217\u8868\u5df2\u8fbe\u5230\u4e0a\u9650");
                return ret;
            }
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.favorite_success_tips));
            SpUtil.logMusicOperation(MusicOperationLog.OperationType.Like, music, null, -1);
            logFavoriteMusic(music, sourceType, true);
            return 0;
        }
        int ret2 = PlayerManager.getListManager().removeFromList("\u6211\u559c\u6b22\u542c", music);
        if (ret2 > 0) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.unfavorite_success_tips));
            SpUtil.logMusicOperation(MusicOperationLog.OperationType.UnLike, music, null, -1);
            logFavoriteMusic(music, sourceType, false);
            return 0;
        }
        ToastUtil.postToast(KwApp.getInstance().getString(R.string.unfavorite_fail_tips));
        return -1;
    }

    /**
     * Builds a VinylAlbumInfo from the logged-in user's uid and the track's artist, album and
     * albumId. Album type is "0" when getAlbumType() is 0, otherwise "1". It returns 0 as soon as
     * the toggle is started, and the outcome reaches the user only through the callback's toasts.
     * A null track gives -101.
     */
    private static int toggleVinylCollect(Music music) {
        if (music != null) {
            VinylAlbumInfo albumInfo = new VinylAlbumInfo();
            albumInfo.setUid(UserManager.getUserInfo().getUid());
            albumInfo.setArtist(music.artist);
            albumInfo.setAlbum(music.album);
            albumInfo.setAlbumId(music.albumId);
            albumInfo.setAlbumType(music.getAlbumType() == 0 ? "0" : "1");
            VinylCollectManager.getInstance().toggle(albumInfo, new VinylCollectCallback() {
                @Override
                public void onResult(int result) {
                    // Result 1 shows the login tip, 2 no network, 3 or 5 collected, 4 or 6
                    // uncollected, and 7 failure; any other value shows nothing.
                    switch (result) {
                        case 1:
                            ToastUtil.postToast(KwApp.getInstance().getString(R.string.login_tip_dialog1));
                            break;
                        case 2:
                            ToastUtil.postToast(KwApp.getInstance().getString(R.string.network_no_available));
                            break;
                        case 3:
                        case 5:
                            ToastUtil.postToast(KwApp.getInstance().getString(R.string.collect_vinyl_success));
                            break;
                        case 4:
                        case 6:
                            ToastUtil.postToast(KwApp.getInstance().getString(R.string.uncollect_vinyl_success));
                            break;
                        case 7:
                            ToastUtil.postToast(KwApp.getInstance().getString(R.string.vinyl_fav_fail));
                            break;
                    }
                }
            });
            return 0;
        }
        return -101;
    }

    /**
     * Shows the cannot-effect notice and returns true only when the activity is neither finishing
     * nor destroyed, play content type is 1 and the current track passes isTrialMusic. Otherwise
     * it returns false with no dialog.
     */
    public static boolean showCannotEffectTipIfBlocked(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && PlayerStateManager.getInstance().getPlayerState().getPlayContentType() == 1 && isTrialMusic(PlayerManager.getMusicControl().getCurrentMusic())) {
            DialogHelper.showSimpleWhiteDialog(activity, activity.getString(R.string.dialog_title), activity.getString(R.string.dialog_5_1_cannot_effect_tip), activity.getString(R.string.i_know), null, null);
            return true;
        }
        return false;
    }

    /**
     * Returns false in every case, so canDownload never takes its early false branch.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Null music gives true here, as in isAllowedNonVip, canShowMv and canFavorite.
     * isHighQuality, isTrialMusic, isDownloaded and isFavorite give false for null.
     */
    public static boolean canDownload(Music music) {
        if (music == null) {
            return true;
        }
        if (isFeatureDisabled()) {
            return false;
        }
        // Example: an unrestricted musicType 0 track gives true; musicType 1 or 3, or any
        // restricted track, gives false.
        return (music.musicType == 1 || music.musicType == 3 || music.isRestricted()) ? false : true;
    }

    /**
     * With the switch flag off, every non-null track gives false; with it on, only musicType 1 and
     * 3 give false.
     */
    public static boolean isAllowedNonVip(Music music) {
        if (music == null) {
            return true;
        }
        if (!FeatureFlags.Companion.isSwitchOn()) {
            return false;
        }
        return music.musicType != 1 && music.musicType != 3;
    }

    /**
     * The settings feature is checked before the null test, so with it off even a null track gives
     * false.
     */
    public static boolean canShowEffect(Music music) {
        if (SettingsConfig.isFeatureEnabled()) {
            if (music == null) {
                return true;
            }
            return (music.musicType == 3 || music.musicType == 1 || music.isRestricted()) ? false : true;
        }
        return false;
    }

    public static boolean canShowMv(Music music) {
        if (music == null) {
            return true;
        }
        return (music.musicType == 1 || music.musicType == 3) ? false : true;
    }

    /**
     * Always the same result as canShowMv.
     */
    public static boolean canShowLyric(Music music) {
        return canShowMv(music);
    }

    /**
     * True for the same musicType values, 1 and 3, as isTrialMusic.
     */
    public static boolean isHighQuality(Music music) {
        if (music == null) {
            return false;
        }
        return music.musicType == 1 || music.musicType == 3;
    }

    /**
     * For non-null tracks this is the exact opposite of canShowMv. For null both return
     * opposite-of-expected pairs: false here, true there.
     */
    public static boolean isTrialMusic(Music music) {
        if (music == null) {
            return false;
        }
        return music.musicType == 3 || music.musicType == 1;
    }

    /**
     * A local file is enough by itself. Otherwise the track must be in the finished-download list;
     * a missing list gives false.
     */
    public static boolean isDownloaded(Music music) {
        if (music != null) {
            if (music.hasLocalFile()) {
                return true;
            }
            MusicList localMusicList = PlayerManager.getListManager().getList(ListType.LIST_DOWNLOAD_FINISHED.getListId());
            if (localMusicList != null && localMusicList.containsMusic(music)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Favorite means indexOf in the favorites list is not -1; a missing list gives false. Every
     * call logs the list size ("null" when the list is missing), the result, the name and the rid.
     */
    public static boolean isFavorite(Music music) {
        if (music == null) {
            return false;
        }
        MusicList list = PlayerManager.getListManager().getList("\u6211\u559c\u6b22\u542c");
        boolean result = (list == null || -1 == list.indexOf(music)) ? false : true;
        Logger.info("MusicListUtils", NumberUtils.format("listSize:%s isFavorite:%s Name:%s Rid:%s", list != null ? Integer.valueOf(list.size()) : "null", Boolean.valueOf(result), music.name, Long.valueOf(music.rid)));
        return result;
    }

    /**
     * Same answer as isFavorite without the log line; showMoreMenu uses it for the menu label.
     */
    public static boolean isFavoriteSimple(Music music) {
        if (music == null) {
            return false;
        }
        MusicList list = PlayerManager.getListManager().getList("\u6211\u559c\u6b22\u542c");
        if (list != null && -1 != list.indexOf(music)) {
            return true;
        }
        return false;
    }

    /**
     * Refuses musicType 3, tracks with rid <= 0, restricted tracks, and tracks whose psrc marks a
     * VIP pay song list. musicType 1 passes here and is then handled as a vinyl collect.
     */
    public static boolean canFavorite(Music music) {
        if (music == null) {
            return true;
        }
        return (music.musicType == 3 || music.rid <= 0 || music.isRestricted() || SourceType.isVIPPaySongList(music.psrc)) ? false : true;
    }

    /**
     * Sets psrc only, leaving playPath as it was.
     */
    public static void attachSource(MusicList list, SourceType sourceType) {
        bindSource(list, sourceType, false);
    }

    /**
     * Writes mPlayPathType into psrc only; playPath is left untouched.
     */
    public static void setListPathSimple(List<Music> musicList, String mPlayPathType) {
        setListPath(musicList, mPlayPathType, false);
    }

    /**
     * The more menu of one track: favorite or unfavorite it, and download it when it can be
     * downloaded. A missing activity or track shows nothing.
     */
    public static void showMoreMenu(final Activity activity, final Music music) {
        if (activity == null || activity.isFinishing() || music == null) {
            return;
        }
        // Captured once, so the item list and the click handling agree even if the track's state
        // changes while the menu is open.
        final boolean downloadable = canDownload(music);
        String favorite = activity.getString(isFavoriteSimple(music) ? R.string.menu_unfavorite : R.string.menu_favorite);
        String[] items = downloadable ? new String[]{favorite, activity.getString(R.string.menu_download)} : new String[]{favorite};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Item 0 is always the favorite toggle, with source type 0. Item 1 exists only
                // when downloadable is true, so the download branch can only run then.
                if (which == 0) {
                    toggleFavoriteIfAllowed(music, 0);
                } else if (downloadable) {
                    downloadMusicWithQuality(activity, music);
                }
            }
        }).show();
    }

    /**
     * Callback for confirmDeleteMusic: onConfirm after the tracks are removed, onCancel for any
     * other button.
     */
    public interface DeleteListener {
        void onCancel();

        void onConfirm();
    }
}
