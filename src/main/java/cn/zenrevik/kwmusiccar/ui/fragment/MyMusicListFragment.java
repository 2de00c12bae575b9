/*
 * Shows the user's self-created song lists as a grid of cards and opens a list's songs when a card
 * is tapped. The constructor picks portrait or landscape layouts, then onViewCreated builds the
 * views and loads the lists from the player's list manager into musicLists. The adapter receives
 * those lists, or the default empty state is shown when there are none. A login listener is
 * attached to the event bus while the view exists and reloads the lists after a successful login.
 * If the arguments ask for it and exactly one list with songs exists, that list starts playing
 * from its first song.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.host.AccountManagerKt;

import app.launch.BaseRecyclerAdapter;

import app.playback.AutoFitGridHelper;
import app.playback.BusinessUtil;
import app.playback.MusicUtils;
import app.playback.PlayController;

import topbar.LayoutCalculator;
import app.topbar.LayoutMetrics;
import topbar.TopBarHelper;

import adapters.MusicListAdapter;

import player.PlayerManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import navigation.ActivityLauncher;
import navigation.LaunchArgs;

import decoration.ColumnDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.EventBus;
import event.EventType;

import m3.LoginListener;

import theme.ThemeManager;

import tracking.ScrollTracker;

import chapter.ChapterActionsHelper;
import chapter.ChapterActionsListener;

/**
 * <p>
 * Description: 我的音乐列表
 */
public class MyMusicListFragment extends LazyLoadFragment implements StateView.RetryListener, ChapterActionsListener {

    private int currentIndex = -1;

    /**
     * Shared buffer that loadUserLists clears and refills, and that updateEmptyState and
     * autoPlayIfOnlyOne read. The same list object is handed to the adapter, so it must be
     * refilled in place rather than replaced.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private View businessLayout;

    protected StateView titleBarHelper = null;

    /**
     * Only a successful login triggers a reload; after a failed login the lists already shown stay
     * as they were. The listener is attached in onViewCreated and detached in onDestroyView, so it
     * only fires while the views exist.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(boolean success, String msg, String extra) {
            if (success) {
                loadUserLists();
            }
        }
    };

    private RecyclerView recyclerView;
    private View playSmallLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private MusicListAdapter listAdapter;
    private View reButton;

    /**
     * Orientation is read once, at construction, so the layout pair chosen here stays fixed for
     * the life of this fragment instance.
     */
    public MyMusicListFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayout(R.layout.fragment_title_vertical);
            setContentLayout(R.layout.fragment_music_list_vertical);
        } else {
            setTitleLayout(R.layout.fragment_title);
            setContentLayout(R.layout.fragment_music_list);
        }
    }

    /**
     * Runs as the last step of initViews, after loadUserLists has filled musicLists. It plays only
     * when the "key_auto_play_if_only_one" argument is true and exactly one list exists. A missing
     * bundle, a null list, or a null or empty song list ends quietly. For example, one list of 12
     * songs replaces the queue with all 12, starting at index 0.
     */
    private void autoPlayIfOnlyOne() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (musicLists == null) {
            return;
        }
        boolean b = arguments.getBoolean("key_auto_play_if_only_one");
        if (b && musicLists.size() == 1) {
            MusicList musicList = musicLists.get(0);
            if (musicList == null) {
                return;
            }
            List<Music> musics = musicList.getMusics();
            if (musics == null) {
                return;
            }
            if (musics.isEmpty()) {
                return;
            }
            PlayController.getInstance().replaceAndPlayAll(musics, 0);
        }
    }


    /**
     * Order matters here. The adapter and reButton must exist before loadUserLists runs, because
     * updateEmptyState returns early without the adapter and its empty branch hides reButton.
     */
    private void initViews(View view) {
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        TextView titleView = view.findViewById(R.id.text_title);
        titleView.setText(getString(R.string.text_mylist));

        titleBarHelper = new StateView(view, this);
        boolean vertical = DeviceUtils.isVerticalScreen();
        // The title bar and its source type are set up only in landscape.
        if (!vertical) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        listAdapter = new MusicListAdapter(this);
        // There are two grid set-ups. Non-compact layouts hand the item width and spacing to
        // AutoFitGridHelper, which reports a column count back through updateSpanCount. Compact
        // layouts fix the count at 3 or 4 columns and install the layout manager and divider here.
        if (!AccountManagerKt.displayConfig.isCompactLayout()) {
            refreshLayout.setPadding(
                    refreshLayout.getPaddingLeft(),
                    refreshLayout.getPaddingTop(),
                    refreshLayout.getPaddingLeft(),
                    refreshLayout.getPaddingBottom()
            );
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.search_result_album_size);
            int itemSpace_1 = (int) getResources().getDimension(R.dimen.auto_fit_grid_recycler_column_space);
            int itemSpace_2 = (int) getResources().getDimension(R.dimen.auto_fit_grid_recycler_row_space);
            new AutoFitGridHelper(recyclerView, itemWidth, itemSpace_1, itemSpace_2, (Integer i) -> {
                this.updateSpanCount(i);
            });
        } else {
            //初始化recyclerView
            int spanCount = getColumnCount(vertical);
            // This returns at once in portrait, so only a landscape compact grid gets an item size
            // computed.
            setupGridSpacing(spanCount, vertical);

            KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            ColumnDividerDecoration itemDecoration = new ColumnDividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(listAdapter);

        bindRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Every scroll-state change is reported to the tracker under this page's id.
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "MINE_USER_SONGLIST", newState);

                // The mini player is hidden while the list moves and shown again once scrolling
                // settles to idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ViewUtils.setVisibility(View.VISIBLE, playSmallLayout);
                } else {
                    ViewUtils.setVisibility(View.GONE, playSmallLayout);
                }
            }
        });

        listAdapter.setOnItemClickListener((BaseRecyclerAdapter adapter, int position) -> {
            openMusicList(adapter, position);
        });


        bindScrollBar();
        reButton = view.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);
        ViewUtils.setOnClickListener((View v) -> onBackClick(v), view.findViewById(R.id.tv_icon_back));
        ViewUtils.setOnClickListener((View v) -> onSearchClick(v), view.findViewById(R.id.iv_search));
        loadUserLists();
        applyTheme(ThemeManager.getInstance().isDeepMode());
        autoPlayIfOnlyOne();
    }

    /**
     * Only MusicList items open a page; any other item type is ignored. The list name is made
     * non-empty, then used as the window name and the title, and is appended as a child node of
     * this page's source path. The tapped position goes along as "pos", with type 13 and the music
     * tag kept.
     */
    private void openMusicList(BaseRecyclerAdapter adapter, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof MusicList) {
            Class<LocalMusicListFragment> to = LocalMusicListFragment.class;
            String name = SourceType.makeNoEmptyStr(((MusicList) adapter.getItem(position)).getName());
            SourceType mySonglistSourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(name);
            ActivityLauncher.openFragment(
                    to,
                    LaunchArgs.builder()
                            .withName(name)
                            .withSourceType(mySonglistSourceType)
                            .put("pos", position)
                            .put("type", 13)
                            .put("title", name)
                            .put("clearMusicTag", Boolean.FALSE)
                            .build()
            );
        }
    }


    /**
     * The buffer is cleared before addAll, so a reload after login replaces the cards instead of
     * duplicating them. The raw List cast lets the manager's result be stored as MusicList
     * entries.
     */
    private void loadUserLists() {
        musicLists.clear();
        List<MusicList> lists = (List) PlayerManager.getListManager().getLists(ListType.LIST_USER_CREATE);
        musicLists.addAll(lists);
        updateEmptyState();
        setPageId("MINE_USER_SONGLIST");
    }

    /**
     * This does nothing until the adapter exists. A non-empty buffer hides the state view and goes
     * to the adapter as is. An empty or null buffer gives the adapter an empty list, hides the
     * retry button and shows the default empty view.
     */
    private void updateEmptyState() {
        if (listAdapter == null) {
            return;
        }
        if (musicLists != null && musicLists.size() > 0) {
            titleBarHelper.hideState();
            listAdapter.setData(musicLists);
        } else {
            listAdapter.setData(Collections.emptyList());
            reButton.setVisibility(View.GONE);
            titleBarHelper.showEmptyDefault();
        }
    }

    /**
     * Works out the card size for the landscape compact grid. The available width is the root
     * width minus the x53 margin. This is passed with the column count, the x24 spacing, the
     * album-size dimension and a scale of 1 into LayoutCalculator.
     */
    private void setupGridSpacing(int columns, boolean isVertical) {
        if (isVertical) {
            return;
        }
        if (listAdapter == null) {
            return;
        }
        int rows = columns;
        int padding = getResources().getDimensionPixelSize(R.dimen.search_result_album_size);
        int space = getResources().getDimensionPixelSize(R.dimen.x24);

        int width = ScreenInfo.getRootWidth();
        width -= getResources().getDimensionPixelSize(R.dimen.x53);

        // The values are copied into final locals so the anonymous LayoutMetrics can return them.
        final int finalWidth = width;
        final int finalRows = rows;
        final int finalSpace = space;
        final int finalPadding = padding;
        int[] ints = LayoutCalculator.calculate(new LayoutMetrics() {
            @Override
            public int getColumns() {
                return finalWidth;
            }

            @Override
            public int getRows() {
                return finalRows;
            }

            @Override
            public int getSpacing() {
                return finalSpace;
            }

            @Override
            public int getPadding() {
                return finalPadding;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        });
        // The first two entries of the calculator's result become the adapter's item size.
        listAdapter.setItemSize(ints[0], ints[1]);
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        // businessLayout is assigned in onViewCreated only after initViews returns, so the call
        // made from initViews passes it while it is still unset.
        BusinessUtil.applyGuideBarTheme(isDeep, businessLayout);
        if (isDeep) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
        }
        if (titleBarHelper != null) {
            titleBarHelper.refreshTheme();
        }
        if (listAdapter != null) {
            // Redraws every card so the items pick up the new theme colours.
            listAdapter.notifyDataSetChanged();
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, isDeep);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is restored before the arguments are parsed, and both receive the saved
        // bundle.
        initFromSavedState(savedInstanceState);
        parseArguments(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消注册
        EventBus.getInstance().detach(EventType.USER_INFO, loginListener);
        TopBarHelper.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cloud sync check runs before the views are built and the lists are read.
        MusicUtils.syncCloudIfDue();
        initViews(view);
        businessLayout = view.findViewById(R.id.layout_business);

        // The guide bar is given the business layout, the value 3, the current theme mode and this
        // page's source type.
        BusinessUtil.showGuideBar(this,
                businessLayout,
                3,
                ThemeManager.getInstance().isDeepMode(),
                getSourceType());
        //绑定登录
        EventBus.getInstance().attach(EventType.USER_INFO, loginListener);
        // Registered here and unregistered in onDestroyView, matching the login listener's
        // lifetime.
        TopBarHelper.register(this);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private int getColumnCount(boolean isVertical) {
        // Three cards across in portrait, four in landscape.
        return isVertical ? 3 : 4;
    }

    /**
     * Callback for AutoFitGridHelper. The span count changes only when the installed layout
     * manager is a GridLayoutManager; with any other manager, or none, the call is ignored.
     */
    private void updateSpanCount(Integer column) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(column);
        }
    }


    private static void onBackClick(View v) {
        ActivityLauncher.back();
    }

    private static void onSearchClick(View v) {
        SearchFragment.open();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void attachChapterActions() {
        // Attaches the shared chapter actions to this fragment.
        ChapterActionsHelper.attach(this);

    }

    @Override
    public String getPageTag() {
        return "Any";
    }
}
