/*
 * Shows one music list picked from the page type and position arguments, and lets the user play a
 * row or the whole list, delete rows or open a row's more menu, or open a batch operation page for
 * the same list. After the view is created, initViews builds the rows and the adapter, then calls
 * refreshData, which picks the MusicList for the page type and hands its songs to the adapter
 * through updateViewState. Observers are attached in onCreate and detached in onDestroy. List and
 * scan events call refreshData again when they concern this page type, and playback or download
 * events only redraw the rows. The musicList field is shared by the click handlers, playPosition
 * and the observers, and it may be null.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;
import listadapter.MusicAdapter;

import player.PlayerManager;

import event.WebEventType;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import navigation.ActivityLauncher;
import navigation.BundleUtils;
import navigation.LaunchArgs;

import decoration.ListDividerDecoration;

import app.host.AccountManagerKt;

import download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.EventType;

import observer.PlayControlObserver;
import observer.DownloadObserver;
import listener.ScanResultListener;

import adapter.ActionObserver;
import adapter.MusicChangeListener;

import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;

import theme.ThemeManager;

import tracking.ScrollTracker;

import app.playback.CloudDriverUtil;
import app.playback.LocalMusicScanner;
import app.playback.MusicUtils;
import app.playback.PlayController;
import app.playback.ToastUtil;

import chapter.ChapterActionsHelper;
import chapter.ChapterActionsListener;

/**
 * Passes itself to StateView as the retry listener, and takes chapter actions through
 * playPosition, which starts playback at a given row.
 */
public class LocalMusicListFragment extends LazyLoadFragment implements StateView.RetryListener, ChapterActionsListener {

    /**
     * Created in initViews, so it is null until the view exists; applyTheme checks for that.
     */
    protected StateView statusHelper = null;

    private TextView titleText;

    private RecyclerView recyclerView;
    private MusicAdapter musicAdapter;

    private CommonRefreshLayout refreshLayout; //上拉刷新和下拉加载
    private CommonScrollBar scrollBar;  //滑动条

    /**
     * Set only by refreshData; it stays null when the page type matches no case or the position is
     * out of range, so every reader checks for null first.
     */
    private MusicList musicList;

    private View retryButton, playAllLayout, batchLayout;
    private TextView playAllText, operationText, operationIcon;
    private View smallPlayLayout;

    /**
     * Handled values are 1, 13, 15, 18 and 19; refreshData, the list observer, the scan observer
     * and the delete handler each branch on it.
     */
    private int pageType;   // 表示不同界面类型
    /**
     * Index into the list of lists for types 13, 18 and 19, and passed unchanged to the batch
     * page.
     */
    private int position;
    private boolean autoPlay;
    private boolean clearMusicTag;
    /**
     * Sent to ScrollTracker with each scroll state change; refreshData overwrites it for every
     * handled page type.
     */
    private String listTag = "LOCAL_MUSIC";

    /**
     * The layouts are chosen at construction, before any view is inflated, from the screen
     * orientation.
     */
    public LocalMusicListFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayout(R.layout.fragment_title_vertical);
            setContentLayout(R.layout.fragment_music_list_vertical);
        } else {
            setTitleLayout(R.layout.fragment_title);
            setContentLayout(R.layout.fragment_music_list);
        }
    }

    /**
     * Order matters: the adapter, state view, refresh layout and retry button must exist before
     * refreshData, because updateViewState uses them and returns early while the adapter is null;
     * autoPlay is checked after refreshData so musicList is already chosen.
     */
    private void initViews(View root) {
        Bundle args = getArguments();
        if (args != null) {
            autoPlay = args.getBoolean("key_auto_play", false);
            clearMusicTag = args.getBoolean("clearMusicTag", false);
        }
        smallPlayLayout = root.findViewById(R.id.layout_play_small);
        statusHelper = new StateView(root, this);

        titleText = (TextView) root.findViewById(R.id.text_title);
        String title = (String) BundleUtils.get(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            Logger.info("LocalMusicListFragment", "no title");
        }

        // Both default to 0; with type 0 refreshData matches no case, musicList stays null and the
        // empty state is shown.
        pageType = BundleUtils.getInt(getArguments(), "type", 0);
        position = BundleUtils.getInt(getArguments(), "pos", 0);

        // Only the landscape layout gets the title bar bound to the page's source type.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(root);
            getTitleBar().bindSourceType(getSourceType());
        }

        refreshLayout = (CommonRefreshLayout) root.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) root.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);

        // A one-column grid, so the rows lay out as a plain vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        ListDividerDecoration divider = new ListDividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        bindRecyclerView(recyclerView);

        musicAdapter = new MusicAdapter(this);
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener((holder, pos) -> onItemClick(holder, pos));
        // Menu clicks go to onItemDelete, which deletes or opens the more menu depending on delete
        // mode.
        musicAdapter.setOnMenuClickListener(music -> onItemDelete(music));

        bindScrollBar();

        retryButton = root.findViewById(R.id.re_btn);
        playAllLayout = root.findViewById(R.id.ll_play);
        ViewUtils.setOnClickListener(this::onPlayAllClick, playAllLayout);

        ImageView playAllImage = (ImageView) root.findViewById(R.id.img_play_all);
        ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.playall), playAllImage);

        operationText = (TextView) root.findViewById(R.id.text_operation);
        playAllText = (TextView) root.findViewById(R.id.text_play_all);
        ViewUtils.setText(R.string.play_all_text, playAllText);

        operationIcon = (TextView) root.findViewById(R.id.iv_operation);
        batchLayout = root.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(this::onBatchClick);

        refreshData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so the small player is shown only when
                // scrolling stops and hidden while dragging or settling.
                ScrollTracker.INSTANCE.onScrollStateChanged(2, listTag, newState);

                if (smallPlayLayout != null) {
                    if (newState == 0) {
                        smallPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        applyTheme(ThemeManager.getInstance().isDeepMode());
        // Auto play always starts from the first row and does nothing for a missing or empty list.
        if (autoPlay) {
            if (musicList != null) {
                List<Music> musicList1 = musicList.getMusics();
                if (musicList1 != null && !musicList1.isEmpty()) {
                    PlayController.getInstance().replaceAndPlayAll(musicList1, 0);
                }
            }
        }
        // The user-created list opens in delete mode with the per-row operation hidden.
        if (pageType == 13) {

            // In this mode the menu click becomes a delete request with a confirmation dialog.
            musicAdapter.setDeleteMode(true);
            musicAdapter.setMenuEnabled(false);
        }
    }

    /**
     * Taps beyond the current song count are ignored. A restricted song is first offered to cloud
     * playback, and a toast appears only when that returns false; either way it returns early, so
     * a restricted song never reaches replaceAndPlayAll.
     */
    private void onItemClick(BaseRecyclerAdapter holder, int pos) {
        if (musicList != null) {
            List<Music> list = musicList.getMusics();
            if (list != null && pos < list.size()) {
                Music music = list.get(pos);
                if (music != null && music.isRestricted()) {
                    // 版权保护
                    if (!CloudDriverUtil.INSTANCE.playIfCloud(list, pos)) {
                        ToastUtil.postToast(KwApp.getInstance().getString(R.string.nocopyright));
                    }
                    return;
                }

                // The whole list replaces the play queue and playback starts at the tapped row;
                // tapping row 3 of 10 queues all 10 songs and starts at index 3.
                PlayController.getInstance().replaceAndPlayAll(list, pos);
            }
        }
    }

    /**
     * Delete mode asks for confirmation before removing; otherwise the song's more menu opens.
     */
    private void onItemDelete(final Music music) {
        boolean flag = musicAdapter.isDeleteMode();
        if (flag) {
            DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A song whose rid is 0 or less is removed from "list.temporary" rather
                        // than from this page's named list.
                        if (music.rid <= 0L) {
                            PlayerManager.getListManager().removeFromList("list.temporary", music);
                        } else if (musicList != null) {
                            PlayerManager.getListManager().removeFromList(musicList.getName(), music);
                        }
                        // On the local page types the song is also removed from the scanner's
                        // data, so the local lists built from it lose it too.
                        if ((pageType == 15 || pageType == 18 || pageType == 19) && musicList != null) {
                            LocalMusicScanner.getInstance().removeMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                        }
                    }
                }
            });
        } else {
            MusicUtils.showMoreMenu(MainActivity.getActiveInstance(), music);
        }
    }

    /**
     * Plays the whole list from the first song, including restricted songs, which onItemClick
     * would not pass.
     */
    private void onPlayAllClick(View view) {
        if (musicList != null) {
            PlayController.getInstance().replaceAndPlayAll(musicList.getMusics(), 0);
        }
    }

    private void onBatchClick(View view) {
        // The batch page gets the same type and position so it can pick the same list.
        Bundle bundle = LaunchArgs.builder()
                .put("type", pageType)
                .put("pos", position)
                .build();
        ActivityLauncher.openFragment(BatchOperationFragment.class, bundle);
    }

    private void refreshData() {
        switch (pageType) {
            case 1: {
                // The recent lists are copied into a new ArrayList and only the first one is
                // shown; when there are none, musicList keeps its previous value.
                List<MusicList> lists = new ArrayList<>(PlayerManager.getListManager().getLists(ListType.LIST_RECENTLY_PLAY));
                if (lists.size() > 0) {
                    musicList = lists.get(0);
                    MusicUtils.attachSource(musicList, getSourceType());
                }
                listTag = "MINE_RECENT_MUSIC";
                break;
            }
            case 13: {
                List<MusicList> lists = (List) PlayerManager.getListManager().getLists(ListType.LIST_USER_CREATE);
                // A position outside the lists sets musicList to null, so the empty state is shown
                // instead of an index error.
                if (lists != null && lists.size() > position) {
                    musicList = lists.get(position);
                    MusicUtils.bindSource(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                listTag = "MINE_USER_SONGLIST_MUSIC";
                break;
            }
            case 15:
                // The local page reads the whole local list by its fixed name, with no position
                // involved.
                musicList = PlayerManager.getListManager().getList("local.all");
                MusicUtils.bindLocalSource(musicList, getSourceType());
                listTag = "LOCAL_MUSIC";
                break;
            case 18: {
                List<MusicListMem> lists = LocalMusicScanner.getInstance().getPathLists();
                if (lists != null && lists.size() > position) {
                    musicList = lists.get(position);
                    MusicUtils.bindSource(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                listTag = "LOCAL_MUSIC_PATH";
                break;
            }
            case 19: {
                List<MusicListMem> lists = LocalMusicScanner.getInstance().getArtistLists();
                if (lists != null && lists.size() > position) {
                    musicList = lists.get(position);
                    // The artist page replaces any title from the arguments with the artist list's
                    // show name.
                    titleText.setText(musicList.getShowName());
                    MusicUtils.bindSource(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                listTag = "LOCAL_MUSIC_ARTIST";
                break;
            }
            // Unhandled types leave musicList unchanged.
            default:
                break;
        }
        // Runs for every type, so the screen always matches the current musicList.
        updateViewState();
    }

    /**
     * Events can arrive after onCreate but before the view is built; the adapter check makes those
     * calls do nothing.
     */
    private void updateViewState() {
        if (musicAdapter == null) {
            return;
        }
        // For a null or empty list the adapter is not given new rows; instead the refresh layout
        // that holds them is hidden and the empty state is shown.
        if (musicList != null && musicList.size() > 0) {
            ViewUtils.setVisibility(View.VISIBLE, retryButton);
            refreshLayout.setVisibility(View.VISIBLE);
            statusHelper.hideState();
            musicAdapter.setMusics(musicList.getMusics());
        } else {
            ViewUtils.setVisibility(View.GONE, retryButton);
            refreshLayout.setVisibility(View.GONE);
            statusHelper.showEmptyDefault();
        }
    }

    private ActionObserver listObserver = new ActionObserver() {
        @Override
        public void onListChanged(String key, List<Music> musicList, List<Music> deleteMusicList) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            // Each page type refreshes only for the list key it shows, except type 13, which
            // refreshes on any list change.
            switch (pageType) {
                case 1:
                    if (ListType.LIST_RECENTLY_PLAY.getListId().equals(key)) {
                        refreshData();
                    }
                    break;
                case 13:   // 重命名歌单名，会回调
                    refreshData();
                    break;
                case 15:       // 本地音乐
                    if (ListType.LIST_LOCAL_ALL.getListId().equals(key)) {
                        refreshData();
                    }
                    break;
                case 18:
                case 19:
                    // Path and artist lists come from the local list, so a change to "local.all"
                    // rebuilds them.
                    if ("local.all".equals(key)) {
                        refreshData();
                    }
                    break;
            }
        }

        /**
         * The lists have been loaded (the user's own lists among them), so the rows are read
         * again.
         */
        @Override
        public void onListsLoaded() {
            refreshData();
        }
    };

    /**
     * Only the local page types depend on local music, so other types ignore the end of a scan.
     */
    private final ScanResultListener localMusicObserver = new ScanResultListener() {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanFinished(boolean canceled, int total, int scanned, ArrayList<Music> musics) {
            Logger.info("LocalMusicListFragment", "onLocalMusicChanged-pageType:" + pageType);
            // Other page types ignore the end of a scan, since their lists do not come from local
            // files.
            switch (pageType) {
                case 15:
                case 18:
                case 19:
                    refreshData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Observers are attached before the view exists, so each handler guards against a missing
        // adapter.
        super.onCreate(savedInstanceState);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, listObserver);
        EventBus.getInstance().attach(WebEventType.SCAN_RESULT, localMusicObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the same four observers attached in onCreate, so no event reaches this fragment
        // after it is destroyed.
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, listObserver);
        EventBus.getInstance().detach(WebEventType.SCAN_RESULT, localMusicObserver);
    }

    @Override
    public void onRetry() {

    }

    private DownloadObserver downloadObserver = new DownloadObserver() {

        @Override
        public void onDownloadStateChanged(DownloadTask downloadEvent) {
            Log.e("IDownloadMgrObserver", downloadEvent.music.name + " " + downloadEvent.state);
            // Only a finished download redraws the rows, so each row's download state is shown
            // again; other states are only logged.
            if (downloadEvent.state == DownloadState.Finished && musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Every playback change redraws all rows so that the playing-song marker and play state match
     * the player.
     */
    private PlayControlObserver playObserver = new MusicChangeListener() {

        @Override
        public void onRealPlay(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContinue() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPause() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode type) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are built only once the fragment's view exists, which is why initViews runs here
        // and not in onCreate.
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindScrollBar() {
        // The scroll bar follows the refresh layout that holds the rows.
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public String getPageName() {
        return "AnyMusicList";//该界面需要设置"AnyMusicList"
    }
    @Override
    public void attachChapterActions() {
        ChapterActionsHelper.attach(this);
    }

    /**
     * Out-of-range positions are ignored; with 3 songs, position 5 or -1 plays nothing, and
     * position 2 queues all 3 and starts at the last.
     */
    @Override
    public void playPosition(int pos) {
        if (musicList != null && pos >= 0 && pos < musicList.size()) {
            PlayController.getInstance().replaceAndPlayAll(musicList.getMusics(), pos);
        }
    }

    /**
     * Colors switch between deep and normal resources. The state view and the rows are then
     * redrawn, since rows take theme colors when bound, and the skin is applied last.
     */
    @Override
    protected void applyTheme(boolean isDeepPage) {
        super.applyTheme(isDeepPage);

        if (isDeepPage) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }

        // applyTheme can be called before initViews has created the state view.
        if (statusHelper != null) {
            statusHelper.refreshTheme();
        }

        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, isDeepPage);

    }
}
