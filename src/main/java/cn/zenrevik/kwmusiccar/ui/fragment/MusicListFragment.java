/*
 * Shows one stored song list in a single-column RecyclerView, and the integer musicListType read
 * from the arguments in onCreate picks which list. initView builds the views and adapter, sets
 * menu and batch options for the type, then calls loadMusicList. loadMusicList fetches the named
 * list from PlayerManager's list manager, attaches source info, and passes it to refreshView,
 * which fills the adapter and switches between the list and the empty state. Observers attached in
 * registerObservers and detached in onDestroy reload when this type's own list changes, or just
 * redraw rows on playback changes and finished downloads. onResume also reloads, except while the
 * player's content type is 1.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;
import app.playback.CloudDriverUtil;
import app.playback.LocalMusicScanner;
import app.playback.MusicUtils;
import app.playback.PlayController;
import app.playback.ToastUtil;
import listadapter.MusicAdapter;

import player.PlayerManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;

import decoration.ListDividerDecoration;

import download.DownloadTask;

import navigation.ActivityLauncher;
import navigation.LaunchArgs;

import java.util.List;

import event.EventBus;
import event.EventType;

import tracking.ScrollTracker;

import observer.ConfigObserver;
import observer.DownloadObserver;
import observer.PlayControlObserver;

import adapter.ActionObserver;
import adapter.MusicChangeListener;

import theme.ThemeManager;

import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;

import chapter.ChapterActionsHelper;
import chapter.ChapterActionsListener;

public class MusicListFragment extends LazyLoadFragment implements StateView.RetryListener,
        ChapterActionsListener {
    /**
     * Stays -1 when no type argument is supplied; loadMusicList then matches no branch and never
     * calls refreshView, so musicList stays null.
     */
    private int musicListType = -1;
    protected StateView stateController = null;
    private boolean autoPlay = false;
    /**
     * refreshView clears this the first time it auto-plays, so later reloads from observers,
     * config changes or onResume do not restart playback.
     */
    private boolean autoPlayPending = true;
    /**
     * Set through setBottomMarginEnabled and read only in initView, so it must be set before the
     * view is created to have any effect.
     */
    private boolean bottomMarginEnabled = false;

    private RecyclerView recyclerView;
    private MusicAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private TextView playStateText;
    private TextView operationText;
    private TextView operationIcon;
    private View playAllLayout;
    private View batchLayout;

    /**
     * Holds the list object the list manager returned on the last load and is replaced on each
     * reload; the click, play-all, delete and playPosition paths all check it for null first.
     */
    private MusicList musicList;

    public MusicListFragment() {
        setContentLayout(R.layout.fragment_music_result);
    }

    private void initView(View rootView) {
        playStateText = rootView.findViewById(R.id.text_play_state);
        operationText = rootView.findViewById(R.id.text_operation);
        operationIcon = rootView.findViewById(R.id.iv_operation);
        stateController = new StateView(rootView, this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        // In landscape with the flag on, extra bottom padding plus setClipToPadding(false) lets
        // the last rows scroll into the padded area instead of being cut off at it.
        if (this.bottomMarginEnabled && !DeviceUtils.isVerticalScreen()) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.y110));
            recyclerView.setClipToPadding(false);
        }
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        ListDividerDecoration divider = new ListDividerDecoration(1,
                (int) getResources().getDimension(R.dimen.x1));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scrollStateListener is inherited and set by the parent; MyCollectionFragment
                // uses it to show its mini player only while the list is idle. The state is then
                // also reported to ScrollTracker.
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(newState);
                }
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "MUSICLIST", newState);
            }
        });
        bindRecyclerView(recyclerView);

        adapter = new MusicAdapter(this);
        // Only type 16 switches the adapter to favorite mode, and this happens before any data is
        // set.
        if (musicListType == 16) {
            adapter.setFavoriteMode(true);
        }
        // A row's menu button routes to showMusicMenu and a row tap to playMusicAt, so both act on
        // the adapter's delete-mode and favorite settings chosen here.
        adapter.setOnMenuClickListener(this::showMusicMenu);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::playMusicAt);

        bindScrollBar();

        playAllLayout = rootView.findViewById(R.id.ll_play);
        ViewUtils.setOnClickListener(this::onPlayAllClick, playAllLayout);
        batchLayout = rootView.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(this::onBatchClick);
        // Batch operations are only offered for the lists that support them
        if (musicListType == 15 || musicListType == 12) {
            adapter.setDeleteMode(true);
            batchLayout.setVisibility(View.VISIBLE);
        } else if (musicListType == 16 || musicListType == 1) {
            adapter.setDeleteMode(false);
            batchLayout.setVisibility(View.VISIBLE);
        } else if (musicListType == 21 || musicListType == 20) {
            adapter.setMenuEnabled(false);
            batchLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setDeleteMode(false);
            batchLayout.setVisibility(View.GONE);
        }
        // Runs before the theme and the type-16 margin tweak below. For type 15 the refresh is
        // posted through the EventBus, so those views update later than for the other types.
        loadMusicList(true);

        ImageView playAllImage = rootView.findViewById(R.id.img_play_all);
        ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.playall), playAllImage);

        applyTheme(ThemeManager.getInstance().isDeepMode());
        // For type 16 the state view's bottom margin is set to zero, and only when its layout
        // params actually carry margins.
        if (this.musicListType == 16) {
            View stateLayout = rootView.findViewById(R.id.in_layout_state);
            if (stateLayout != null) {
                android.view.ViewGroup.LayoutParams lp = stateLayout.getLayoutParams();
                if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                    ((android.view.ViewGroup.MarginLayoutParams) lp).bottomMargin = 0;
                    stateLayout.setLayoutParams(lp);
                    Logger.debug("MusicListFragment", "[initView] set state bottomMargin = 0");
                }
            }
        }
    }

    /**
     * In delete mode this asks for confirmation and removes the song only on the positive button.
     * Otherwise it hands the song to MusicUtils.downloadMusicWithQuality, using the active
     * MainActivity as the context.
     */
    private void showMusicMenu(Music music) {
        if (adapter.isDeleteMode()) {
            DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(), null,
                    "是否删除歌曲?",
                    "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // A song whose rid is zero or negative is removed from the
                                // "list.temporary" list instead of the shown one; any other song
                                // needs musicList to supply the list name.
                                if (music.rid <= 0) {
                                    PlayerManager.getListManager().removeFromList("list.temporary", music);
                                } else if (musicList != null) {
                                    PlayerManager.getListManager().removeFromList(musicList.getName(), music);
                                }

                                // The scanner removal runs in both cases whenever musicList is
                                // present and always passes ListType.LIST_LOCAL_ALL.
                                if (musicList != null) {
                                    LocalMusicScanner.getInstance().removeMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                                }
                            }
                        }
                    });
        } else {
            // Only type 16 refuses a disabled song here, with a toast and no download call; other
            // types pass disabled songs straight to the download.
            if (musicListType == 16 && music.isDisabled()) {
                ToastUtil.postToast("没有这首歌的版权，暂时无法下载");
                return;
            }
            MusicUtils.downloadMusicWithQuality(MainActivity.getActiveInstance(), music);
        }
    }

    private void playMusicAt(BaseRecyclerAdapter adapter, int position) {
        if (musicList != null) {
            List<Music> items = musicList.getMusics();
            if (items != null && items.size() > position) {
                Music music = items.get(position);
                if (music != null && music.isDisabled()) {
                    if (!CloudDriverUtil.INSTANCE.playIfCloud(items, position)) {
                        ToastUtil.postToast(KwApp.getInstance().getString(R.string.nocopyright));
                    }
                } else {
                    PlayController.getInstance().replaceAndPlayAll(items, position);
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise the whole list replaces the queue and
     * playback starts at index 0.
     */
    private void onPlayAllClick(View view) {
        if (musicList != null && !musicList.isEmpty()) {
            PlayController.getInstance().replaceAndPlayAll(musicList.getMusics(), 0);
        }
    }

    private void onBatchClick(View view) {
        ActivityLauncher.openFragment(BatchOperationFragment.class, LaunchArgs.builder()
                .put("type", musicListType)
                .put("pos", -1)
                .build());
    }

    /**
     * Returns early until initView has created the adapter. A null or empty list hides the
     * play-all and batch bars and shows the default empty state. A non-empty list hides the state
     * view, shows play-all and, for some types, the batch bar.
     */
    private void refreshView() {
        Log.e("TAG", "upDateView");
        if (adapter == null) {
            Log.e("TAG", "upDateView return null");
            return;
        }
        if (musicList != null) {
            adapter.setMusics(musicList.getMusics());
            if (musicList.size() > 0) {
                stateController.hideState();
                ViewUtils.setVisibility(View.VISIBLE, playAllLayout);
                Log.e("TAG", "upDateView return type:" + musicListType);
                if (musicListType == 15
                        || musicListType == 12
                        || musicListType == 1
                        || musicListType == 16
                        || musicListType == 21) {
                    batchLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ViewUtils.setVisibility(View.GONE, playAllLayout);
                batchLayout.setVisibility(View.GONE);
                stateController.showEmptyDefault();
            }
        } else {
            ViewUtils.setVisibility(View.GONE, playAllLayout);
            batchLayout.setVisibility(View.GONE);
            stateController.showEmptyDefault();
        }

        // Auto play only once, on the first refresh
        if (autoPlay && autoPlayPending) {
            Logger.debug("MusicListFragment", "auto_play");
            autoPlayPending = false;
            // playPosition checks bounds, so an empty list still clears the pending flag without
            // playing anything.
            playPosition(0);
        }
    }

    /**
     * Each handled type reads one fixed list name from the list manager. Types 1, 16, 20 and 21
     * call MusicUtils.attachSource; 12 and 15 call MusicUtils.bindSource with true. Binding is
     * skipped for null or empty lists. Only types 1, 12, 15 and 16 set a page id.
     */
    private void loadMusicList(boolean needRefresh) {
        if (musicListType == 1) {
            musicList = PlayerManager.getListManager().getList("最近播放");
            if (musicList != null && musicList.size() > 0) {
                MusicUtils.attachSource(musicList, getSourceType());
            }
            refreshView();
            setPageId("MINE_RECENT");
        } else if (musicListType == 12) {
            musicList = PlayerManager.getListManager().getList("download.finish");
            if (musicList != null && !musicList.isEmpty()) {
                MusicUtils.bindSource(musicList, getSourceType(), true);
            }
            refreshView();
            setPageId("MINE_DOWNLOAD");
        } else if (musicListType == 15) {
            musicList = PlayerManager.getListManager().getList("local.all");
            if (musicList != null && !musicList.isEmpty()) {
                MusicUtils.bindSource(musicList, getSourceType(), true);
            }
            // Type 15 posts refreshView and setPageId as a task on the EventBus instead of calling
            // them directly, so its page id and views change after this method returns.
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    refreshView();
                    setPageId("MINE_LOCAL");
                }
            });
        } else if (musicListType == 16) {
            musicList = PlayerManager.getListManager().getList("我喜欢听");
            if (musicList != null && !musicList.isEmpty()) {
                MusicUtils.attachSource(musicList, getSourceType());
            }
            refreshView();
            setPageId("MINE_FAVORITY");
        } else if (musicListType == 20) {
            musicList = PlayerManager.getListManager().getList("黑胶最近播放");
            if (musicList != null && musicList.size() > 0) {
                MusicUtils.attachSource(musicList, getSourceType());
            }
            refreshView();
        } else if (musicListType == 21) {
            musicList = PlayerManager.getListManager().getList("51最近播放");
            if (musicList != null && musicList.size() > 0) {
                MusicUtils.attachSource(musicList, getSourceType());
            }
            refreshView();
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void applyTheme(boolean night) {
        super.applyTheme(night);
        if (night) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),
                    playStateText, operationText, operationIcon);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText, operationText, operationIcon);
        }
        if (stateController != null) {
            stateController.refreshTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void registerObservers(Bundle savedInstanceState) {
        // Each attach here is paired with a detach in onDestroy. Events can arrive before
        // initView, which is why each observer null-checks the adapter.
        super.registerObservers(savedInstanceState);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playerObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().attach(EventType.CONFIG, configListener);
    }

    @Override
    public void playPosition(int position) {
        if (musicList != null) {
            if (position >= 0 && position < musicList.size()) {
                PlayController.getInstance().replaceAndPlayAll(musicList.getMusics(), position);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("key_musiclist_type")) {
            musicListType = arg.getInt("key_musiclist_type");
            autoPlay = arg.getBoolean("auto_play", false);
        }
        if (musicListType == 16
                || musicListType == 1
                || musicListType == 15
                || musicListType == 12) {
            initFromSavedState(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playerObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().detach(EventType.CONFIG, configListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PlayerStateManager.getInstance().getPlayerState().getPlayContentType() != 1) {
            loadMusicList(true);
        }
    }

    /**
     * Only a change to supported triggers a reload; a change to unsupported leaves the shown list
     * as it is.
     */
    private ConfigObserver configListener = new ConfigObserver() {

        @Override
        public void onConfigLoaded() {
        }

        @Override
        public void onSupportStateChanged(boolean isSupport) {
            if (isSupport) {
                loadMusicList(true);
            }
        }
    };

    /**
     * Every playback callback redraws all rows without reloading the list.
     */
    private PlayControlObserver playerObserver = new MusicChangeListener() {
        @Override
        public void onRealPlay(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPause() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContinue() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reloads only when the changed list is the one this type shows. For types 1, 12 and 15, a
     * change to the "我喜欢听" list only redraws rows. Types 16, 20 and 21 ignore every other name,
     * and any other type, including -1, falls through the switch with no action.
     */
    private ActionObserver musicListObserver = new ActionObserver() {

        @Override
        public void onListChanged(String musicListName, List<Music> addedSongs, List<Music> removedSongs) {
            Logger.debug("updateMusic", "listName:" + musicListName);
            switch (musicListType) {
                case 1: {
                    if (musicListName.equals("最近播放")) {
                        loadMusicList(true);
                    } else if (musicListName.equals("我喜欢听") && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 12: {
                    if (musicListName.equals("download.finish")) {
                        loadMusicList(true);
                    } else if (musicListName.equals("我喜欢听") && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 15: {
                    if (musicListName.equals("local.all")) {
                        loadMusicList(true);
                    } else if (musicListName.equals("我喜欢听") && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 16: {
                    if (musicListName.equals("我喜欢听")) {
                        loadMusicList(true);
                    }
                    break;
                }
                case 21: {
                    if (musicListName.equals("51最近播放")) {
                        loadMusicList(true);
                    }
                    break;
                }
                case 20: {
                    if (musicListName.equals("黑胶最近播放")) {
                        loadMusicList(true);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only the Finished state triggers a redraw. The log line reads event.music.name, so every
     * event must carry a non-null music.
     */
    private DownloadObserver downloadObserver = new DownloadObserver() {

        @Override
        public void onDownloadStateChanged(DownloadTask event) {
            Log.e("IDownloadMgrObserver", event.music.name + " " + event.state);
            if (event.state == DownloadState.Finished) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getInt("key_musiclist_type") == 16) {
            MusicUtils.syncCloudIfDue();
        }
        initView(view);
    }

    /**
     * Needs refreshLayout and scrollBar already looked up, which is why initView calls it after
     * the adapter is set.
     */
    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public void attachChapterActions() {
        ChapterActionsHelper.attach(this);
    }

    public void setBottomMarginEnabled(boolean enable) {
        this.bottomMarginEnabled = enable;
    }
}
