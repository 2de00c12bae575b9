/*
 * Shows a paged grid of VIP playlists. loadPage asks SongListPresenter for a page, and the
 * SongListView callbacks fill VipSongListAdapter, set the refresh layout's load-more state or show
 * full-page empty and error views. Page 0 can carry one ad row in front, whether the ads arrive
 * before or after that page. A row tap opens the playlist detail page, while the play icon resumes
 * or pauses the queued list or has the presenter fetch a new one.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.host.AccountManagerKt;
import app.launch.BaseRecyclerAdapter;
import app.playback.PlayController;
import app.playback.ToastUtil;

import stats.SpUtil;

import player.PlayerManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import navigation.ActivityLauncher;
import navigation.ArgsBuilder;

import decoration.GridSpacingItemDecoration;
import decoration.SpacingItemDecoration;

import tracking.ScrollTracker;

import advert.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme.ThemeManager;

import refresh.RefreshLayout;
import refresh.RefreshListener;

import chapter.ChapterActionsHelper;
import chapter.ChapterActionsListener;

import prefs.PreferenceUtils;

import tracking.PageTracker;

public class VipSongListFragment extends BaseMvpFragment<SongListView, SongListPresenter> implements SongListView, ChapterActionsListener {

    private static final String TAG = VipSongListFragment.class.getSimpleName();

    private View smallPlayControl;
    private RefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView stateView;
    private StateView.RetryListener retryListener;
    private RefreshListener refreshListener;
    private RecyclerView recyclerView;

    private VipSongListAdapter adapter;
    private VipSongListAdapter.ItemClickListener playClickListener;
    /**
     * Zero-based index of the page last requested; onLoadFailed steps it back when a later page
     * fails, so the next load-more asks for that page again.
     */
    private int page = 0;
    private int pageSize = 30;
    /**
     * The latest page delivered, kept so onAdsLoaded can redraw page 0 with the ad row in front.
     */
    private KwList<VipSongListInfo> songListData;
    /**
     * Null until ads arrive; then it holds exactly one item wrapping every ad, so all ads share a
     * single row.
     */
    private List<VipAdQukuItem> adList;
    private LoginChecker loginChecker = new LoginChecker();

    private boolean clearCacheOnRefresh = true;

    public VipSongListFragment() {
        // The content layout must be set before the view is created, so orientation is checked
        // here.
        setTitleLayout(R.layout.fragment_title);

        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.fragment_vip_songlist_ver);
        } else {
            setContentLayout(R.layout.fragment_vip_songlist);
        }
    }

    private void initRefreshListener() {
        refreshLayout.reset();
        // 设置加载更多listener
        refreshListener = new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }

            @Override
            public void onRefresh() {
                loadPage(true);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private BaseRecyclerAdapter.LoginListener songClickListener = (adapter, position) -> onSongClick(adapter, position);

    private void onSongClick(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof VipAdQukuItem) {
            return;
        }
        VipSongListInfo item = (VipSongListInfo) adapter.getItem(position);
        // Only items typed songlist open a page; getType must not return null or equals throws.
        if (item.getType().equals("songlist")) {
            SongListInfo songList = new SongListInfo();
            // The detail page takes a SongListInfo with a string id, so the numeric id is
            // converted.
            songList.setId(String.valueOf(item.getId()));
            songList.setPic(item.getPic());
            songList.setName(item.getName());

            // One source object, root plus playlist name, drives both the detail page's source and
            // the event path.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(songList.getName()));
            ActivityLauncher.openFragment(VipSongListDetailFragment.class, ArgsBuilder.create().put("songlist", songList).setTitle(songList.getName()).setSource(sourceType).build());

            Map<String, String> data = new HashMap<>();
            data.put("EVENT_NAME", "click_VipSongList_Album");
            data.put("page_id", getPageId());
            data.put("elem_name", item.getName());
            data.put("elem_id", Long.toString(item.getId()));
            SpUtil.sendEvent(sourceType.generatePath(), "OPEN_PAGE", data);
        }
    }


    /**
     * Three outcomes: if the queued list is idle, it resumes; if it is playing or buffering, it
     * pauses; if another list was tapped, the presenter loads it. In the last case the PLAY event
     * is sent before the login check, so it is recorded even when the check stops playback.
     */
    private void onPlayClick(int position) {
        VipSongListInfo item = adapter.getItem(position);
        if (item instanceof VipAdQukuItem) {
            return;
        }

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));

        // True when the tapped list is the one the play queue came from, making the button a
        // play/pause toggle for it.
        if (PlayerStateManager.getInstance().isPrePlayListFrom(item.getId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            // Buffering counts as playing, so a tap during buffering pauses instead of resuming.
            if (PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.PLAYING && PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING) {
                // 播放
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.VIP_SONG_LIST_FRAGMENT);
                sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");

                Map<String, String> data = new HashMap<>();
                data.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                data.put("page_id", getPageId());
                data.put("elem_id", String.valueOf(item.getId()));
                data.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
                SpUtil.sendEvent(sourceType.generatePath(true), "PLAY", data);
            } else {
                PlayerManager.getMusicControl().pause();
                sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");

                Map<String, String> data = new HashMap<>();
                data.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                data.put("page_id", getPageId());
                data.put("elem_id", String.valueOf(item.getId()));
                data.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
                SpUtil.sendEvent(sourceType.generatePath(true), "PAUSE", data);
            }
        } else {
            sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");

            Map<String, String> data = new HashMap<>();
            data.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
            data.put("page_id", getPageId());
            data.put("elem_id", String.valueOf(item.getId()));
            data.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
            SpUtil.sendEvent(sourceType.generatePath(true), "PLAY", data);

            if (!loginChecker.check(getActivity(), false, "vipcontent_vipsong_play")) {
                return;
            }
            presenter.playSong(item, 0, sourceType.generatePath());
        }
    }


    /**
     * A reload restarts at page 0 and empties the adapter, and load-more advances the page first:
     * with page at 1, the request is for page 2 with 30 items.
     */
    private void loadPage(boolean reload) {
        if (reload) {
            page = 0;
            adapter.clearItems();
        } else {
            page++;
        }
        if (clearCacheOnRefresh && reload) {
            presenter.clearCache();
        }

        presenter.loadSongs(page, pageSize);
    }

    /**
     * Pages that arrive after onDestroyView nulled the adapter are dropped.
     */
    private void showSongs(KwList<VipSongListInfo> data) {
        if (adapter == null) {
            return;
        }
        this.songListData = data;
        // Ads go only in front of page 0. The page's list is replaced in place, so data and
        // songListData both include the ad item. Example: one ad item and 30 playlists give 31
        // rows, with the first playlist at position 1.
        if (adList != null && page < 1) {
            List<VipSongListInfo> songListInfos = new ArrayList<>();
            songListInfos.addAll(adList);
            songListInfos.addAll(songListData.getList());
            songListData.setList(songListInfos);
        }
        adapter.appendSongs(data);
    }


    @Override
    public void onLoading() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onSongListLoaded(KwList<VipSongListInfo> data) {
        stateView.hideState();
        // Load-more turns off when the reported total is below 20, not this page's size. This
        // method needs the stateView built in initData.
        if (data.getTotal() < 20) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshLayout.setNoMoreData(false);
        showSongs(data);
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onLoadFailed(int errorType) {
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        // With no rows on screen the error fills the page: code 3 shows the empty view, 2 the
        // network error view and any other code the server error view.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorType == 3) {
                stateView.showEmptyDefault();
            } else if (errorType == 2) {
                stateView.showNetworkErrorDefault();
            } else {
                stateView.showServerErrorDefault();
            }
        } else {
            // Rows are already showing, so the failed page is rolled back: a failed request for
            // page 2 leaves page at 1, and page 0 stays at 0.
            if (page > 0) {
                page--;
            }
            showLoadError(errorType);
        }
        // Both spinners stop with failure, since the callback does not say whether a refresh or a
        // load-more failed.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onMusicListFailed(int errorType) {
        // Same code mapping as onLoadFailed, shown as a toast while the list stays in place.
        if (errorType == 3) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorType == 2) {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtil.postToast(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    protected void applyTheme(boolean dark) {
        super.applyTheme(dark);
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(dark ? R.color.deep_background : R.color.main_background_color), getContentRoot());
        if (adapter != null) {
            adapter.setDarkMode(dark);
        }
        if (refreshLayout != null) {
            refreshLayout.setDarkMode(dark);
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, dark);
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isTablet) {
        return isTablet ? null : super.createItemDecoration(false);
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager(boolean isTablet) {
        if (isTablet) {
            return new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        }
        // On a horizontal staggered grid the span count means rows, so phones scroll sideways
        // through two rows while tablets scroll down three columns.
        return new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        View content = getContentRoot();
        if (content != null) {
            // The retry action on the empty or error view runs a full reload.
            retryListener = () -> reloadSongs();
            stateView = new StateView(content, retryListener);
        }
        presenter.attachView(this);
        loadPage(true);
    }

    @Override
    public void onAdsLoaded(List<AdInfo> adList) {
        if (adList != null && adList.size() > 0) {
            this.adList = new ArrayList<>();
            VipAdQukuItem vipAdQukuItem = new VipAdQukuItem();
            vipAdQukuItem.setAdList(adList);
            this.adList.add(vipAdQukuItem);
            // Redraws only when page 0 is the last page loaded and it reported playlists; if page
            // 0 arrives later, showSongs adds the ad row itself.
            if (songListData != null && songListData.getTotal() > 0 && page < 1) {
                // The page is shown already: it is shown again behind the ad row, not added twice.
                adapter.clearItems();
                showSongs(songListData);
                // clearItems sends no notification, so this full refresh also covers the rows it
                // removed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMusicListLoaded(KwList<Music> kwList, VipSongListInfo item) {
        // The fetched tracks replace the play queue, starting from the first track.
        PlayController.getInstance().replaceAndPlayAll(kwList.getList(), 0);
        PreferenceUtils.putString("appconfig", "key_pre_play_list_from", item.getId() + "", true);
    }

    @Override
    protected void onPageHide() {
        if (adapter != null) {
            adapter.setResumed(false);
        }
        // Page-out is logged only when a source path exists. Time on page is elapsedRealtime now
        // minus the value saved in onPageShow, e.g. 95000 minus 80000 gives 15000 ms.
        if (!TextUtils.isEmpty(getSourcePath())) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            SpUtil.sendPageLog(PageLogExt.LogType.PageOut, path, getPageId(), "", "", SystemClock.elapsedRealtime() - pageStartTime, getPageExt());
        }

        SpUtil.setPagePath(null);
    }


    @Override
    protected void onPageShow() {
        if (adapter != null) {
            adapter.setResumed(true);
        }
        PageTracker.setCurrentPage(getPageId());
        if (!TextUtils.isEmpty(getSourcePath())) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            SpUtil.sendPageLog(PageLogExt.LogType.PageIn, path, getPageId(), "", "", -1, getPageExt());

            SpUtil.setPagePath(path);
        }
        // elapsedRealtime is used so wall-clock changes do not skew the page-out duration.
        pageStartTime = SystemClock.elapsedRealtime();
        SpUtil.setPageEnterTime(pageStartTime);
    }

    @Override
    protected SongListPresenter createPresenter() {
        return new SongListPresenter();
    }

    /**
     * Detaches the presenter and unregisters the adapter from the player-state singleton through
     * release, then drops its listeners. With adapter null, showSongs ignores any page that still
     * arrives.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter.setOnItemClickListener(null);
            songClickListener = null;
            adapter.setItemClickListener(null);
            playClickListener = null;
            adapter = null;
        }
        ActivityUtils.release(getContext());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments(savedInstanceState, getArguments());

        TextView tvTitle = view.findViewById(R.id.text_title);
        tvTitle.setText(KwApp.getInstance().getString(R.string.home_songlist_title));
        LinearLayout backCtrl = view.findViewById(R.id.iv_search);
        smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        // A decoration from the display config wins, and the local spacing defaults apply only
        // when it returns null; only the landscape branch adds the result to the list.
        RecyclerView.ItemDecoration itemDecoration = AccountManagerKt.displayConfig.getItemDecoration(1, DeviceUtils.isVerticalScreen());

        if (DeviceUtils.isVerticalScreen()) {
            if (itemDecoration == null) {
                itemDecoration = new SpacingItemDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x10),
                        (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16),
                        true);
            }
            ViewUtils.setVisibility(View.GONE, backCtrl);
        } else {
            if (itemDecoration == null) {
                itemDecoration = new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.x15), true);
            }

            ViewUtils.setVisibility(View.VISIBLE, backCtrl);
            recyclerView.addItemDecoration(itemDecoration);
        }

        adapter = new VipSongListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The mini player control hides during any scroll and returns when scrolling goes idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "VIP_SONGLIST", newState);

                // 滚动不显示控制面板
                if (smallPlayControl != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControl.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControl.setVisibility(View.GONE);
                    }
                }


            }
        });
        songClickListener = (adapter, position) -> onSongClick(adapter, position);
        adapter.setOnItemClickListener(songClickListener);
        // Set right after setAdapter and before the first layout, so every holder captures this
        // play listener.
        playClickListener = position -> onPlayClick(position);
        adapter.setItemClickListener(playClickListener);

        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }

        initRefreshListener();
        // Applied last so adapter and refreshLayout exist and take the current mode.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @Override
    public void onShowScrollBar() {
    }

    @Override
    public void attachChapterActions() {
        ChapterActionsHelper.attach(this);
    }

    @Override
    public String getPageId() {
        return "VipSongList";
    }

    private void reloadSongs() {
        loadPage(true);
    }
}
