/*
 * Shows one hi-res zone as a grid of modules and lets the user open or play each one. The zone
 * comes either from the key_page_hi_res_zone argument or, when the link parameters carry a zone id
 * under KEY_TYPE, from the presenter. The presenter fetches all zones and hands back the matching
 * one through onZoneLoaded. Tapping a row opens a song-list or album page, depending on the module
 * type. Tapping a play button either toggles current playback or asks the presenter for songs,
 * which arrive in onSongsLoaded and replace the play queue.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.host.AccountManagerKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.topbar.DecorationFactory;
import app.topbar.GridLayoutFactory;

import logging.Logger;

import navigation.ActivityLauncher;
import navigation.BundleUtils;

import org.json.JSONObject;

import tracking.ScrollTracker;

import player.PlayerManager;

import app.playback.PlayController;
import app.playback.ToastUtil;

import prefs.PreferenceUtils;

import refresh.RefreshLayout;
import refresh.RefreshListener;

import stats.SpUtil;

import theme.ThemeManager;

public class HiResAlbumFragment extends BaseMvpFragment<HiResAlbumView, HiResAlbumPresenter> implements HiResAlbumView {
    private static final String TAG = HiResAlbumFragment.class.getSimpleName();
    private RefreshLayout refreshLayout;
    private RefreshListener refreshCallback;
    private StateView statusView;
    private StateView.RetryListener retryCallback;
    private HiResAlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Key under which parseUriParams reads the zone id from the link parameters.
     */
    public static String KEY_TYPE = "key_type";
    /**
     * Null or empty means no zone request is made, and only a zone passed in the arguments can be
     * shown.
     */
    private String zoneId;
    /**
     * Set from the arguments or by onZoneLoaded; updateZoneView binds it only when both the zone
     * and its module list are non-null.
     */
    private HiResZone hiResZone;
    /**
     * Hidden while the grid scrolls and shown again once scrolling is idle.
     */
    private View miniPlayControl;

    /**
     * Replaced in onViewCreated by an equivalent lambda before it is handed to the adapter.
     */
    private BaseRecyclerAdapter.LoginListener itemClickListener = (view, position) -> onZoneItemClick(view, position);
    private HiResAlbumAdapter.ItemPlayListener itemPlayListener;

    /**
     * Type "8" opens a song-list page, "13" opens an album page, and "15" or any other type does
     * nothing. A page opens only when the module has a name, because the name becomes the page
     * title and a segment of the source path. The click event is still sent when the name is null.
     */
    private void onZoneItemClick(BaseRecyclerAdapter view, int position) {

        // getItem returns a general type, so the row is checked before the cast.
        if (view.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule item = (HiResZone.HiResModule) view.getItem(position);
            switch (item.getType()) {
                case "8":
                    SongListInfo info = new SongListInfo();
                    info.setName(item.getName());
                    info.setImageUrl(item.getImageUrl());
                    // The module id is a long, while the info beans take string ids.
                    info.setId(String.valueOf(item.getId()));

                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (item.getName() != null) {
                        sourceType.appendChild(item.getName());
                        Bundle args = BaseKuwoFragment.buildArguments(item.getName(), sourceType);
                        args.putSerializable("key_songlist_info", info);

                        ActivityLauncher.openFragment(SongListDetailFragment.class, args);
                    } else {
                        Logger.warn(TAG, NumberUtils.format(" onItemClick item:%s ", item));
                    }

                    // The song-list click event carries the page id and the module's name and id;
                    // the album branch below sends only the path, with a null map.
                    Map<String, String> map = new HashMap<>();
                    map.put("EVENT_NAME", "click_HiresAudio_Album");
                    map.put("page_id", getPageId());
                    map.put("elem_name", item.getName());
                    map.put("elem_id", Long.toString(item.getId()));
                    SpUtil.sendEvent(sourceType.generatePath(), "OPEN_PAGE", map);
                    break;

                case "13":
                    AlbumInfo fiveOneInfo = new AlbumInfo();
                    fiveOneInfo.setName(item.getName());
                    fiveOneInfo.setImageUrl(item.getImageUrl());
                    fiveOneInfo.setId(String.valueOf(item.getId()));

                    SourceType sourceType1 = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (item.getName() != null) {
                        sourceType1.appendChild(item.getName());
                        Bundle args = BaseKuwoFragment.buildArguments(item.getName(), sourceType1);
                        args.putSerializable("key_songlist_info", fiveOneInfo);

                        ActivityLauncher.openFragment(AlbumMusicFragment.class, args);
                    } else {
                        Logger.warn(TAG, NumberUtils.format(" onItemClick item:%s ", item));
                    }

                    SpUtil.sendEvent(sourceType1.generatePath(true), "OPEN_PAGE", null);
                    break;

                case "15":
                    break;
            }
        }
    }

    private void onItemPlayClick(int position) {
        HiResZone.HiResModule item = albumAdapter.getItem(position);
        // Only song-list ("8") and album ("13") modules can be played; taps on other types are
        // ignored.
        if ("8".equals(item.getType()) || "13".equals(item.getType())) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (item.getName() != null) {
                sourceType.appendChild(item.getName());
            }
            // When this module is already the source of the pre-play list, the button acts as a
            // toggle: it pauses while playing or buffering and resumes otherwise. When it is not,
            // the first page of songs is loaded.
            if (PlayerStateManager.getInstance().isPrePlayListFrom(item.getId())) {

                // Marks the touchscreen as the origin before pause or resume is issued.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING || PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.BUFFERING) {
                    PlayerManager.getMusicControl().pause();
                    SpUtil.sendEvent(sourceType.generatePath(true), "PAUSE", null);
                } else {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HIRES_ALBUM_FRAGMENT);
                    SpUtil.sendEvent(sourceType.generatePath(true), "PLAY", null);
                }


            } else if ("8".equals(item.getType())) {
                // Offset 0 asks for the first page; the presenter requests 30 songs per page.
                presenter.loadSongs(item.getId(), 0, sourceType);

            } else if ("13".equals(item.getType())) {
                presenter.loadAlbumSongs(item.getId(), 0, sourceType);
            }

        }
    }

    /**
     * Code 3 means empty data and 2 means no network. Every other value falls through to the
     * server-error text, the same mapping onLoadFailed uses.
     */
    @Override
    public void showErrorToast(int errorCode) {
        if (errorCode == 3) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    /**
     * Without a zone id nothing is fetched, and the zone from the arguments, if any, stays on
     * screen.
     */
    private void loadZoneData() {
        if (!TextUtils.isEmpty(zoneId))
            presenter.loadZone(zoneId);
    }

    /**
     * The link parameters are read on every creation; on a recreation the zone argument is read
     * again only when no zone id was given.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        parseArguments(savedInstanceState, arguments);
        if (savedInstanceState != null && !TextUtils.isEmpty(zoneId)) return;
        if (arguments.containsKey("key_page_hi_res_zone")) {
            // getArguments() returns the same bundle as arguments here, so the zone is read from
            // the bundle checked above.
            hiResZone = (HiResZone) BundleUtils.getSerializable(getArguments(), "key_page_hi_res_zone");
        }
    }

    /**
     * The theme is applied even without a zone, so the background and the adapter's night mode are
     * always set. setData replaces the modules shown with the zone's.
     */
    private void updateZoneView() {
        if (hiResZone != null && hiResZone.getModules() != null) {
            ViewUtils.setText(hiResZone.getTitle(), titleView);
            titleView.setText(hiResZone.getTitle());
            albumAdapter.setData(hiResZone.getModules());
        }
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @Override
    protected void parseUriParams(Bundle bundle, JSONObject jsonObject) {
        super.parseUriParams(bundle, jsonObject);
        zoneId = jsonObject.optString(KEY_TYPE);
    }

    @Override
    protected void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        // The content root gets deep_background in night mode and main_background_color otherwise.
        ViewUtils.setBackgroundColor(isNightMode ? ThemeManager.getInstance().getColor(R.color.deep_background) :
                ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
        // The null check covers calls made before onViewCreated creates the adapter and after
        // onDestroyView clears it.
        if (albumAdapter != null)
            albumAdapter.setNightMode(isNightMode);
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, isNightMode);
    }

    @Override
    protected HiResAlbumPresenter createPresenter() {
        return new HiResAlbumPresenter();
    }

    /**
     * The zone request starts before statusView exists. This is why onLoading and onLoadFailed
     * null-check statusView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view must be attached first, because loadZone returns without requesting anything
        // while getView() is null.
        presenter.attachView(this);
        loadZoneData();
        View view = getContentRoot();
        if (view != null) {
            // Retrying reissues the same zone request with the stored zoneId.
            retryCallback = () -> onRetry();
            statusView = new StateView(view, true, retryCallback);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isNightMode) {
        // The display config may supply its own decoration; only a null result falls back to the
        // card divider.
        RecyclerView.ItemDecoration decoration = AccountManagerKt.displayConfig.getItemDecoration(2, isNightMode);
        if (decoration != null) {
            return decoration;
        }
        return DecorationFactory.createCardDivider(isNightMode);
    }

    @Override
    public void onLoading() {
        if (statusView != null) statusView.showLoading();
    }

    @Override
    public void onSongsLoaded(List<Music> songs, long id) {
        // Replaces the whole play queue with the loaded songs and starts at index 0.
        PlayController.getInstance().replaceAndPlayAll(songs, 0);
        // Records the module id, as a string, as the source of the pre-play list after the queue
        // has been replaced.
        PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "" + id, true);
    }

    @Override
    public void onZoneLoaded(HiResZone zone) {
        // Clears the loading state before the new zone is bound.
        statusView.hideState();
        this.hiResZone = zone;
        updateZoneView();
    }

    private void onRetry() {
        loadZoneData();
    }

    @Override
    public void onLoadFailed(int dataState) {
        if (statusView == null) return;
        statusView.hideState();
        // A full-page state is shown only when the grid is empty; when rows are already visible,
        // they stay and showLoadError reports the failure instead.
        if (albumAdapter != null && albumAdapter.getItemCount() <= 0) {
            if (dataState == 3) {
                statusView.showEmptyDefault();
            } else if (dataState == 2) {
                statusView.showNetworkErrorDefault();
            } else {
                statusView.showServerErrorDefault();
            }
        } else {
            showLoadError(dataState);
        }

        // Both a pull-to-refresh and a load-more in progress are ended as failed.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    @NonNull
    protected GridLayoutManager createLayoutManager(boolean nightMode) {
        return GridLayoutFactory.createGridLayout(getActivity(), nightMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so hiResZone is ready when
        // onViewCreated sets the title.
        readArguments(savedInstanceState);
    }

    /**
     * The content layout is chosen once, at construction, from the screen orientation.
     */
    public HiResAlbumFragment() {
        setTitleLayout(R.layout.fragment_title);
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayout(R.layout.fragment_five_one_album);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.text_title);
        if (hiResZone != null) {
            titleView.setText(hiResZone.getTitle());
        }
        // The title bar is set up only for the landscape layout.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }

        LinearLayout llSearch = view.findViewById(R.id.iv_search);
        ViewUtils.setVisibility(View.GONE, llSearch);

        miniPlayControl = view.findViewById(R.id.layout_small_playcontrol);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        albumAdapter = new HiResAlbumAdapter(this);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "FIVEONE_LIST", newState);
                if (miniPlayControl != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        miniPlayControl.setVisibility(View.VISIBLE);
                    } else {
                        miniPlayControl.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both listeners are set before updateZoneView calls setData, so the holders created for
        // the new rows receive the play listener.
        itemClickListener = (adapter, position) -> onZoneItemClick(adapter, position);
        albumAdapter.setOnItemClickListener(itemClickListener);
        itemPlayListener = position -> onItemPlayClick(position);
        albumAdapter.setItemPlayListener(itemPlayListener);
        updateZoneView();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first, so callbacks that arrive late find no view and return
        // early.
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (retryCallback != null) {
            retryCallback = null;
        }
        if (refreshCallback != null) {
            refreshCallback = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (albumAdapter != null) {
            // Removes the adapter from PlayerStateManager, which would otherwise keep holding the
            // destroyed adapter.
            albumAdapter.unregisterListener();
            albumAdapter.setOnItemClickListener(null);
            itemClickListener = null;
            albumAdapter.setItemPlayListener(null);
            itemPlayListener = null;
            albumAdapter = null;
        }
        ActivityUtils.release(getContext());
    }
}
