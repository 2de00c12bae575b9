/*
 * Shows one HiRes zone's songs as a list that can be played from any row or from the start.
 * onCreate subscribes three event-bus observers and reads the optional zone from the arguments.
 * onViewCreated builds the title, list, play-all button and state view, then attaches
 * HiResMusicPresenter and starts the load. The presenter answers through onLoading, onSuccess or
 * onLoadFailed, and onSuccess copies its song list into MusicListAdapter. Play-state,
 * finished-download and list-change events only redraw the adapter, while row taps and play-all
 * hand the presenter's list to PlayController with a start index.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import logging.Logger;

import app.launch.BaseRecyclerAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import stats.SpUtil;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import decoration.ListDividerDecoration;

import download.DownloadTask;

import event.EventBus;
import event.EventType;

import java.util.List;

import observer.DownloadObserver;
import observer.PlayControlObserver;

import adapter.ActionObserver;
import adapter.MusicChangeListener;

import theme.ThemeManager;

import app.playback.MusicUtils;
import app.playback.NoOpPlayerListener;
import app.playback.PlayController;

import app.host.AccountManagerKt;

import tracking.ScrollTracker;

import chapter.ChapterActionsHelper;
import page.IUpdateData;

import prefs.PreferenceUtils;

public class HiResMusicFragment
        extends BaseMvpFragment<HiResMusicView,HiResMusicPresenter>
        implements HiResMusicView,IUpdateData {

    private static final String TAG = HiResMusicFragment.class.getSimpleName();
    private StateView stateView = null;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private MusicListAdapter musicAdapter;
    private View smallPlayControlView;
    private TextView playStateText;
    private View playAllView;
    /**
     * Set once in the constructor and never changed, so the chosen layout and the
     * small-play-control lookup in onViewCreated always agree.
     */
    private boolean isVerLayout;
    //Z模块数据
    private HiResZone hiResZone;

    /**
     * The layout depends on the screen orientation at construction time. smallPlayControlView is
     * only looked up for the horizontal layout, so in the vertical one it stays null and the
     * scroll listener skips it.
     */
    public HiResMusicFragment() {
        setTitleLayout(R.layout.fragment_title);
        isVerLayout = DeviceUtils.isVerticalScreen();
        if (isVerLayout) {
            setContentLayout(R.layout.fragment_hires_music_ver);
        }else {
            setContentLayout(R.layout.fragment_hires_music);
        }
    }

    /**
     * Empty hook, called after the list is fully set up; nothing extra is bound here.
     */
    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    protected HiResMusicPresenter createPresenter() {
        // The source type is set before any load, because addToPlayList tags every loaded song
        // with it for play statistics.
        HiResMusicPresenter presenter = new HiResMusicPresenter();
        presenter.setSourceType(getSourceType());
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Detached again in onDestroy. The play and download observers check musicAdapter for
        // null because events can arrive before onViewCreated creates it.
        EventBus.getInstance().attach(EventType.PLAY_CONTROL,playStateObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD,downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST,musicListener);

        //获得Z模块数据
        if(null != getArguments()
                && getArguments().containsKey("key_page_hi_res_zone")){
            hiResZone = (HiResZone)getArguments().getSerializable("key_page_hi_res_zone");
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments(savedInstanceState, getArguments());
        //设置标题
        TextView tvTitle = view.findViewById(R.id.text_title);
        if(null != hiResZone) {
            tvTitle.setText(hiResZone.getName());
        }else {
            tvTitle.setText("HiRes宝藏歌曲");
        }
        //隐藏搜索
        LinearLayout ivSearch = view.findViewById(R.id.iv_search);
        ViewUtils.setVisibility(View.GONE, ivSearch);


        // The title bar is only set up in landscape, where it also gets the source type.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        if (!isVerLayout) {
            smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);
        }
        playStateText = view.findViewById(R.id.text_play_state);
        TextViewUtil.setDescription(playStateText, getString(R.string.play_all_text));

        // Retry reruns the same load as the first attempt, so it follows whichever path hiResZone
        // selects.
        stateView = new StateView(view, this::onStateRetry);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        refreshLayout.setScrollBar(scrollBar);
        //初始化列表
        recyclerView = view.findViewById(R.id.recycle_view);
        // A one-column vertical grid, which makes the grid act as a plain list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The new scroll state is forwarded to scrollStateListener only when one has been
                // set.
                if (null != scrollStateListener) {
                    scrollStateListener.onScrollStateChanged(newState);
                }
                // The small play control is hidden while the list moves and shown again once
                // scrolling goes idle.
                if (smallPlayControlView != null) {
                    smallPlayControlView.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
                }

                ScrollTracker.INSTANCE.onScrollStateChanged(2, "MUSICLIST", newState);
            }
        });
        musicAdapter= new MusicListAdapter(this);
        // The row's download button hands its song to playSingleMusic.
        musicAdapter.setActionListener(HiResMusicFragment::playSingleMusic);
        recyclerView.setAdapter(musicAdapter);
        // A row tap plays the whole list, starting at the tapped row.
        musicAdapter.setOnItemClickListener((adapter,position) ->
                playMusicAt(adapter, position));
        bindRecyclerView(recyclerView);

        playAllView = view.findViewById(R.id.ll_play);
        playAllView.setOnClickListener(this::onPlayAllClick);
        ImageView playAllIcon = view.findViewById(R.id.img_play_all);
        playAllIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.playall));
        // The current theme is applied only after playStateText and musicAdapter exist, since
        // applyTheme styles both.
        applyTheme(ThemeManager.getInstance().isDeepMode());

        // The view has to be attached before loading, because loadZoneById returns at once while
        // the presenter has no view.
        presenter.attachView(this);
        loadZoneMusic();
    }

    /**
     * With a zone, the songs of its modules are requested directly. Without one, all zones are
     * fetched and the one with id "15" is chosen; if none matches, the list shows the empty state.
     */
    private void loadZoneMusic() {
        if(null == hiResZone) {
            presenter.loadZoneById("15");
        }else {
            presenter.loadZoneModules(hiResZone);
        }
    }

    private void onStateRetry() {
        loadZoneMusic();
    }

    /**
     * Sets the page background, the play-all text colour and the adapter's theme, then applies the
     * skin. The adapter check covers any call that comes before onViewCreated creates it.
     */
    @Override
    protected void applyTheme(boolean z) {
        super.applyTheme(z);
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(z?R.color.deep_background:R.color.main_background_color),getContentRoot());
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z?R.color.deep_text_c1:R.color.shallow_text_c1),playStateText);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z?R.color.deep_text_c1:R.color.shallow_text_c1),playStateText);
        if (musicAdapter != null) {
            musicAdapter.setDeepTheme(z);
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, z);
    }

    /**
     * Any change to a music list redraws every row, so favorite and other per-song marks are
     * refreshed.
     */
    private final ActionObserver musicListener = new ActionObserver() {
        @Override
        public void onListChanged(String listName, List<Music> musicList, List<Music> source) {
            Logger.debug("updateMusic", "listName:" + listName);
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Only a finished download redraws the rows, so the row's label switches to the downloaded
     * text; other states are just logged.
     */
    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onDownloadStateChanged(DownloadTask event) {
            Log.e("IDownloadMgrObserver", event.music.name + " " + event.state);
            if (event.state == DownloadState.Finished) {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Each playback change redraws every row, so only the current song shows the play icon and the
     * right animation state.
     */
    private final PlayControlObserver playStateObserver = new MusicChangeListener() {
        @Override
        public void onRealPlay(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode error) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicChanged(Music playable) {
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
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityUtils.release(getContext());
    }

    /**
     * Detaches the same three observers that onCreate attached, so events stop reaching this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.PLAY_CONTROL,playStateObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD,downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST,musicListener);
    }

    /**
     * Static because it needs no fragment state; it uses the active MainActivity instance instead.
     */
    private static void playSingleMusic(Music music) {
        MusicUtils.downloadMusicWithQuality(MainActivity.getActiveInstance(), music);
    }
    /**
     * An empty list does nothing; otherwise the play queue is replaced and playback starts at the
     * first song.
     */
    private void onPlayAllClick(View v) {
        if (presenter.getMusicList().size() > 0) {
            PlayController.getInstance().replaceAndPlayAll(presenter.getMusicList(), 0);
        }
    }

    /**
     * Replaces the play queue with the whole list and starts at the tapped position, then stores
     * an empty string under key_pre_play_list_from. A PLAY event whose path is the source type
     * plus the song name is sent only when the song has a non-empty name.
     */
    private void playMusicAt(BaseRecyclerAdapter par,final int position) {
        List<Music> musicList=presenter.getMusicList();
        if (musicList.size() > 0) {
            PlayController.getInstance().replaceAndPlayAll(musicList, position);
            PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "", true);
            Music music = musicList.get(position);
            if(null != music && !TextUtils.isEmpty(music.name)) {
                SpUtil.sendEvent(SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(music.name)
                        .generatePath(true), "PLAY", null);
            }
        }
    }

    /**
     * Paging hook that only logs; this page does not scroll by pages.
     */
    @Override
    public void scrollNextPage(boolean isNext) {
        Logger.debug(TAG, " scrollNextPage isNext:" + isNext);
    }

    /**
     * Always reports 0 songs for the current page.
     */
    @Override
    public int getCurPageSongCount() {
        Logger.debug(TAG, " getCurPageSongCount ");
        return 0;
    }

    @Override
    public String getPageName() {
        return "AnyMusicList";
    }

    /**
     * Refreshing the data only attaches ChapterActionsHelper to this fragment.
     */
    @Override
    public void updateData() {
        ChapterActionsHelper.attach(this);
    }

    @Override
    public void onLoading() {
        if(null != stateView) {
            stateView.showLoading();
        }
    }

    /**
     * Hides the loading or error state and copies the presenter's current list into the adapter,
     * which redraws every row.
     */
    @Override
    public void onSuccess() {
        if(null != stateView) {
            stateView.hideState();
        }
        musicAdapter.replaceMusicList(presenter.getMusicList());
    }

    /**
     * The presenter sends 3 when no songs or no matching zone come back, so that case shows the
     * empty state. 2 shows the network error, and any other code, such as 5, shows the server
     * error.
     */
    @Override
    public void onLoadFailed(int pResult) {
        if (pResult == 2) {
            stateView.showNetworkErrorDefault();
        } else if (pResult == 3) {
            stateView.showEmptyDefault();
        } else {
            stateView.showServerErrorDefault();
        }
    }
}
