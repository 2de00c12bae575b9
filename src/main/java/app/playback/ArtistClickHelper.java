/*
 * Routes artist taps to an artist page, both for the song now playing and for an album. A tap on a
 * song with one artist goes straight to that artist's page. A multi-artist song or an album has
 * its artist list loaded through ArtistRepository, and that list is kept in artistList under
 * multiArtistMusicId. The list is reused while the same id is tapped again, and a dialog lets the
 * user pick the artist. One cache slot is shared by song rids and album ids, and loadingRid drops
 * repeat requests while a load for the same id is still running.
 */
package app.playback;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.playback.ToastUtil;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;

import java.util.List;

import logging.Logger;
import player.PlayerManager;
import navigation.ActivityLauncher;
import navigation.BundleBuilder;
import result.DataResult;
import model.ArtistItem;
import repository.ArtistRepository;

/**
 * 处理歌手点击事件
 */
public class ArtistClickHelper {

    private final Fragment fragment;
    /**
     * Last loaded artist list, null until the first successful load; it only has meaning together
     * with multiArtistMusicId, which may hold either a song rid or an album id.
     */
    private List<ArtistItem> artistList;

    /**
     * Artist id of the album last passed to onAlbumClick, used as a fallback page when the album's
     * artist list fails to load; 0 means no fallback, so an error toast is shown instead.
     */
    private long pendingAlbumArtistId = 0;
    // 当前多歌手音乐ID
    private long multiArtistMusicId;
    // 正在加载的音乐ID
    private long loadingRid = 0;

    /**
     * The fragment supplies the context and view checks, and is handed to each artist dialog.
     */
    public ArtistClickHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 检查并处理多歌手逻辑
     */
    private void checkMultiArtists() {
        Music nowPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (nowPlayingMusic == null) {
            Logger.warn("ArtistClickHelper", "checkMultiArtists nowPlayingMusic is null !");
            return;
        }
        // The cache is reused only when it was filled for this exact rid; a list loaded for an
        // album id with a different value forces a new load.
        if (nowPlayingMusic.rid != multiArtistMusicId || this.artistList == null) {
            // 如果音乐ID变化或歌手列表为空，重新获取
            fetchMultiArtistList();
        } else {
            // 显示多歌手弹窗
            showMultiArtistsDialog();
        }
    }

    /**
     * Same cache test as for songs, but keyed by album id, and a cached hit goes through
     * handleArtistsDialog so a single-artist album skips the dialog.
     */
    private void handleAlbumArtists(long clickId) {
        if (clickId != multiArtistMusicId || this.artistList == null) {
            fetchMultiArtistListById(clickId);
        } else {
            handleArtistsDialog(clickId);
        }
    }


    /**
     * 获取多歌手列表
     */
    private void fetchMultiArtistList() {
        Music nowPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (nowPlayingMusic == null) {
            Logger.warn("ArtistClickHelper", "fetchMultiArtistList nowPlayingMusic is null !");
            return;
        }
        long rid = nowPlayingMusic.rid;
        // A second tap while the same rid is loading is ignored; both result callbacks reset
        // loadingRid to 0, on success and on failure, so a later tap can load again.
        if (this.loadingRid == rid) {
            Logger.debug("ArtistClickHelper", "fetchMultiArtistList Rid is loading !");
            return;
        }
        this.loadingRid = rid;
        // Starts an asynchronous load; by the time it returns, the playing song may have changed,
        // which showMultiArtistsDialog checks.
        ArtistRepository.fetchArtists(rid, (result) -> {
            onMultiArtistsFetched(rid, result);
        });
    }

    private void fetchMultiArtistListById(long id) {
        if (this.loadingRid == id) {
            Logger.warn("ArtistClickHelper", "fetchMultiArtistListById Rid is loading !");
            return;
        }
        this.loadingRid = id;
        ArtistRepository.fetchArtistsById(id, (result) -> {
            onMultiArtistsFetchedById(id, result);
        });
    }

    /**
     * Returns null when there is no fragment or when Fragment.getContext() gives null because the
     * fragment is not attached; callers treat null as a reason to skip UI work.
     */
    private Context getContext() {
        if (this.fragment == null) {
            Logger.warn("ArtistClickHelper", "getContext fragment info is null !");
            return null;
        }
        return this.fragment.getContext();
    }

    private View getView() {
        if (this.fragment == null) {
            Logger.warn("ArtistClickHelper", "getView fragment is null !");
            return null;
        }
        return this.fragment.getView();
    }

    /**
     * An id of 0 counts as "no artist". Navigation also needs the fragment's view to exist, and
     * the page receives an ArtistInfo carrying only the id as a string.
     */
    private void goToArtistPage(long artistId) {
        if (artistId == 0) {
            Logger.warn("ArtistClickHelper", "goToArtistPage artistId == 0 !");
            return;
        }
        if (getView() == null) {
            Logger.warn("ArtistClickHelper", "goToArtistPage view is null !");
            return;
        }
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(String.valueOf(artistId));
        ActivityLauncher.openFragment(
            ArtistMusicFragment.class,
            BundleBuilder.create()
                .put("artistInfo", artistInfo)
                .build()
        );
    }

    private void handleArtistsDialog(long id) {
        if (this.artistList == null || this.artistList.isEmpty()) {
            Logger.warn("ArtistClickHelper", "handleArtistsDialog list is null !");
            return;
        }
        // With exactly one artist there is nothing to choose, so that artist's page opens
        // directly; two or more show the picker.
        if (this.artistList.size() > 1) {
            showMultiArtistsDialogForAlbum(id);
        } else {
            goToArtistPage(this.artistList.get(0).getId());
        }
    }

    // 回调方法实现
    private void onMultiArtistsFetched(long rid, DataResult<List<ArtistItem>> result) {
        // Cleared before anything else so that neither outcome leaves further taps blocked. On
        // failure the cached list and id are left as they were.
        this.loadingRid = 0;
        if (result.isSuccess()) {
            this.multiArtistMusicId = rid;
            this.artistList = result.getData();
            // For example, a tap on rid 100 starts a load and the song changes to 200 meanwhile:
            // the list is still stored under 100, but the dialog is not shown because 200 differs
            // from 100.
            showMultiArtistsDialog();
        } else {
            if (getContext() != null) {
                ToastUtil.postToast(result.getMessage());
            }
        }
    }

    private void onMultiArtistsFetchedById(long id, DataResult<List<ArtistItem>> result) {
        this.loadingRid = 0;
        if (result.isSuccess()) {
            this.multiArtistMusicId = id;
            this.artistList = result.getData();
            handleArtistsDialog(id);
        } else {
            if (getContext() == null) {
                Logger.warn("ArtistClickHelper", "fetchMultiArtistListById getContext is null !");
                return;
            }
            // Album loads fall back to the album's own artist page rather than only reporting the
            // error.
            if (this.pendingAlbumArtistId != 0) {
                goToArtistPage(pendingAlbumArtistId);
            } else {
                ToastUtil.postToast(result.getMessage());
            }
        }
    }

    private void showMultiArtistsDialog() {
        Music nowPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (nowPlayingMusic == null) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialog nowPlayingMusic is null !");
            return;
        }

        // Guards against a load that finished after the song changed.
        if (nowPlayingMusic.rid != this.multiArtistMusicId) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialog rid is diff !");
            return;
        }
        // A successful load can still return an empty list; that case gets a retry toast rather
        // than an empty dialog.
        if (this.artistList == null || this.artistList.isEmpty()) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialog artistList is null !");
            ToastUtil.postToast("未获取到歌手信息, 请稍后重试");
            return;
        }

        Context context = getContext();
        if (context == null) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialog context is null !");
            return;
        }
        BaseMusicAdapter adapter = new BaseMusicAdapter(context, this.fragment);
        adapter.setData(this.artistList);
        // Picking an entry opens that artist's page.
        adapter.setOnItemClickListener(this::onArtistSelected);
        adapter.show();
    }

    // 专辑多歌手弹窗
    private void showMultiArtistsDialogForAlbum(long id) {
        // The dialog is shown only while the cached list still belongs to this album id.
        if (id != multiArtistMusicId) {
            Logger.debug("ArtistClickHelper", "showMultiArtistsDialogForAlbum not same albumId : " + id + "multiArtistMusicId : " + multiArtistMusicId);
            return;
        }
        if (this.artistList == null || this.artistList.isEmpty()) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialogForAlbum artistList is null !");
            ToastUtil.postToast("未获取到歌手信息, 请稍后重试");
            return;
        }

        Context context = getContext();
        if (context == null) {
            Logger.warn("ArtistClickHelper", "showMultiArtistsDialogForAlbum context is null !");
            return;
        }
        BaseMusicAdapter adapter = new BaseMusicAdapter(context, this.fragment);
        adapter.setData(this.artistList);
        adapter.setOnItemClickListener(this::onAlbumArtistSelected);
        adapter.show();

    }


    /**
     * 处理专辑歌手点击
     */
    public void onAlbumClick(AlbumInfo albumInfo) {
        if (albumInfo == null) {
            Logger.warn("ArtistClickHelper", "onAlbumClick info is null !");
            return;
        }
        // Stored before the load starts so the failure callback can fall back to it.
        this.pendingAlbumArtistId = albumInfo.getArtistId();
        handleAlbumArtists(albumInfo.getId());
    }


    /**
     * 处理当前播放歌曲的歌手点击事件
     */
    public void onClick() {
        Music nowPlayingMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (nowPlayingMusic == null) {
            Logger.warn("ArtistClickHelper", "onClick music is null !");
            return;
        }

        // Only multi-artist songs load a list; others use the artist id already on the Music
        // object.
        if (nowPlayingMusic.isMultiArtist()) {
            checkMultiArtists();
        } else {
            goToArtistPage(nowPlayingMusic.artistId);
        }
    }


    // 选中歌手后跳转
    private void onArtistSelected(ArtistItem item) {
        goToArtistPage(item.getId());
    }

    /**
     * Album picks do the same navigation as song picks, through a separate listener.
     */
    private void onAlbumArtistSelected(ArtistItem item) {
        goToArtistPage(item.getId());
    }


}
