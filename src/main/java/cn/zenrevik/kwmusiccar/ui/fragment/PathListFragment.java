/*
 * Lists the folders that the local music scanner found at or under one folder path, one folder per
 * row, and drills into them. initViews reads the "title", "type" and "path" arguments and resolves
 * the path to rootList. refreshChildLists then filters the scanner's folder lists into the
 * adapter. Tapping a row opens either another PathListFragment one level down or
 * LocalMusicListFragment with that folder's songs. Play-control, download and list-change
 * observers are attached in onCreate and detached in onDestroy, so they outlive the view; the
 * playback and download handlers check the adapter for null.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

import app.launch.BaseRecyclerAdapter;

import app.playback.LocalMusicScanner;

import adapters.PathListAdapter;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import download.DownloadTask;

import event.EventBus;
import event.EventType;

import navigation.ActivityLauncher;
import navigation.BundleUtils;
import navigation.LaunchArgs;

import decoration.ColumnDividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import observer.DownloadObserver;
import observer.PlayControlObserver;

import adapter.ActionObserver;
import adapter.MusicChangeListener;

import theme.ThemeManager;

public class PathListFragment extends LazyLoadFragment implements StateView.RetryListener {
    /**
     * Read from the "type" argument, defaulting to 0, and passed unchanged to every page opened
     * from this one.
     */
    private int pageType;

    private PathListAdapter adapter = null;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private TextView playAllText;
    private TextView operationText;
    private View playSmallLayout;
    private CommonScrollBar scrollBar;
    private View reButton;
    private TextView operationButton;
    private cn.zenrevik.mod.playcontrol.PlayController playController;
    protected StateView titleBarHelper = null;
    /**
     * The folder list that matches the "path" argument. When the scanner finds none it stays null,
     * and refreshChildLists then returns without filling the adapter or showing the empty state.
     */
    private MusicList rootList;

    public PathListFragment() {
        setTitleLayout(R.layout.fragment_title);
        setContentLayout(R.layout.fragment_music_list);
    }

    private void initViews(View view) {
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        titleBarHelper = new StateView(view, this);
        TextView titleView = view.findViewById(R.id.text_title);

        // A missing title only logs a warning, and the layout's own text stays in place.
        String title = BundleUtils.getString(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            Logger.warn("LocalMusicListFragment", "no title");
        }

        this.pageType = BundleUtils.getInt(getArguments(), "type", 0);
        String path = BundleUtils.getString(getArguments(), "path");
        // The root is resolved once per view creation. Later list changes refilter its children
        // but do not look the root up again.
        rootList = LocalMusicScanner.getInstance().findMusicList(path, ListType.LIST_LOCAL_DISK);

        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        if (playController != null) {
            playController.setSourceType(getSourceType());
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A one-column grid with an x1 divider, so it behaves as a plain list of folder rows.
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);

        int spacing = (int) getResources().getDimension(R.dimen.x1);
        ColumnDividerDecoration itemDecoration = new ColumnDividerDecoration(1, spacing);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is created here, before refreshChildLists runs at the end of initViews,
        // because that method writes into it without a null check.
        this.adapter = new PathListAdapter(getContext());

        recyclerView.setAdapter(this.adapter);
        bindRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The mini player is hidden while scrolling and shown again once the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSmallLayout.setVisibility(View.VISIBLE);
                } else {
                    playSmallLayout.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemClickListener((BaseRecyclerAdapter adapter, int position) -> {
            this.openItem(adapter, position);
        });
        bindScrollBar();
        reButton = view.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);
        operationText = view.findViewById(R.id.text_operation);
        playAllText = view.findViewById(R.id.text_play_all);
        operationButton = view.findViewById(R.id.iv_operation);
        view.findViewById(R.id.tv_icon_back).setOnClickListener((View v) -> {
            onBackClick(v);
        });
        view.findViewById(R.id.iv_search).setOnClickListener((View v) -> {
            onSearchClick(v);
        });
        view.findViewById(R.id.iv_top_relax).setOnClickListener((View v) -> {
            onRelaxClick(v);
        });
        view.findViewById(R.id.iv_top_home).setOnClickListener((View v) -> {
            onHomeClick(v);
        });
        refreshChildLists();
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * Only PathListAdapter rows are handled. A disk-type list whose shown name is not the literal
     * "本地音乐" opens another PathListFragment for its path. Any other list opens its songs instead.
     * For example, a disk row for a subfolder drills down one level, while the "本地音乐" row goes
     * straight to the song page.
     */
    private void openItem(BaseRecyclerAdapter adapter, int position) {
        if (adapter instanceof PathListAdapter) {
            MusicList list = ((PathListAdapter) adapter).getItem(position);

            // The name is made non-empty, then used as the page title and window name, and
            // appended as a child node of this page's source path.
            String title = SourceType.makeNoEmptyStr(list.getShowName());
            SourceType newSourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(title);

            if (list.getType() == ListType.LIST_LOCAL_DISK && !list.getShowName().equals("本地音乐")) {
                ActivityLauncher.openFragment(PathListFragment.class,
                        LaunchArgs.builder()
                                .put("type", this.pageType)
                                .put("path", list.getPath())
                                .put("title", title)
                                .withName(title)
                                .withSourceType(newSourceType)
                                .build()
                );
            } else {
                // If the list is not among the scanner's path lists, indexOf gives -1 as the
                // position.
                ActivityLauncher.openFragment(LocalMusicListFragment.class,
                        LaunchArgs.builder()
                                .put("type", this.pageType)
                                // The folder's place among all folder groups, which the song
                                // page indexes, not its place in this disk's rows.
                                .put("pos", LocalMusicScanner.getInstance().getPathLists().indexOf(list))
                                .put("title", title)
                                .withName(title)
                                .withSourceType(newSourceType)
                                .put("clearMusicTag", Boolean.FALSE)
                                .build()
                );
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // 监听器
    private ActionObserver listObserver = new ActionObserver() {
        // Any list change refilters from the scanner's current folder lists; the changed songs
        // passed in are not read.
        @Override
        public void onListChanged(String updateListType, List<Music> updat, List<Music> update) {
            Log.e("IListObserver" + "sbl", "IListObserver_updateMusic");
            refreshChildLists();
        }

    };
    private DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onDownloadStateChanged(DownloadTask task) {
            // Every state change is logged, but only Finished triggers a redraw of all rows.
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished && adapter != null) {
                PathListFragment.this.adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Keeps each scanner list whose path equals rootPath or continues it past a path separator.
     * With root "/a/b", "/a/b" is kept (empty suffix), "/a/b/c" and "/a/b/c/d" are kept, "/a/bc"
     * is dropped (suffix "c"), and "/x" is dropped. Lists with an empty path are skipped, and an
     * empty root path matches nothing. The root itself and deeper descendants are therefore
     * included, not only direct children.
     */
    private void refreshChildLists() {
        List<MusicList> resultChildren = new ArrayList<>();
        // Returns before touching the adapter or the state view, so a missing root leaves the page
        // blank.
        if (this.rootList == null) {
            return;
        }
        String rootPath = this.rootList.getPath();
        List<? extends MusicList> pathLists = LocalMusicScanner.getInstance().getPathLists();
        for (MusicList list : pathLists) {

            String musicListPath = list.getPath();

            if (!TextUtils.isEmpty(musicListPath) &&
                    !TextUtils.isEmpty(rootPath)) {

                if (musicListPath.startsWith(rootPath)) {

                    String suffix = musicListPath.substring(rootPath.length());

                    // only direct matches or sub-directories of the root path
                    if (!TextUtils.isEmpty(suffix)) {

                        // Rejects sibling folders that merely share the root's name as a prefix.
                        if (!suffix.startsWith(File.separator)) {
                            continue;
                        }
                    }

                    resultChildren.add(list);
                }
            }
        }
        // When nothing matches, the adapter is emptied and the default empty state is shown.
        if (resultChildren.size() > 0) {
            adapter.setData(resultChildren);
        } else {
            adapter.setData(resultChildren);
            reButton.setVisibility(View.GONE);
            titleBarHelper.showEmptyDefault();
        }
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        // Runs as the last step of initViews, after the adapter and the three text views exist,
        // which the unguarded notifyDataSetChanged below relies on.
        super.applyTheme(isDeep);
        if (isDeep) {

            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
            // The play-all text, the operation text and the operation icon all take the theme's
            // text colour.
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationButton);
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), new TextView[]{playAllText, operationText, operationButton});
        }
        if (titleBarHelper != null) {
            titleBarHelper.refreshTheme();
        }
        // Every row is redrawn so it picks up the new colours.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before any view exists and detached in onDestroy, so each attach has a matching
        // detach.
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, this.playStateObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD, this.downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, this.listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, this.playStateObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD, this.downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, this.listObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }


    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public void onRetry() {
    }

    private static void onBackClick(View v) {
        ActivityLauncher.back();
    }

    private static void onSearchClick(View v) {
        SearchFragment.open();
    }

    private void onRelaxClick(View v) {
        // The relax page opens under a new source root derived from this page's source type.
        RelaxFragment.open(SourceType.makeSourceTypeWithRoot(getSourceType()));
    }

    private static void onHomeClick(View v) {
        // Returns home through whichever MainActivity is currently active.
        DialogUtils.backToHome(MainActivity.getActiveInstance());
    }

    //------------------------------------------------------------------------------------------------------------------
    // 监听器
    private PlayControlObserver playStateObserver = new MusicChangeListener() {

        // Every playback change redraws all rows rather than the one affected. The observer is
        // attached from onCreate, so the adapter may not exist yet.
        @Override
        public void onMusicChanged(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode errorCode) {
            // A failed play also redraws every row, behind the same adapter check.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
