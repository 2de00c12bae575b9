/*
 * Shows and plays the songs of one library item inside its detail page. onCreate reads the item
 * and the preferences through readArguments, which subclasses may replace; onViewCreated builds
 * the list and either fetches the songs or redraws those already held in musics, which outlives
 * the view. The fetch picks its request by listType, and its callback either fills musics through
 * showMusics or shows an error through showFailed. Taps and the play-all bar hand a copy of musics
 * to PlayController, and autoPlayDone keeps the optional start-at-once to a single time for each
 * fragment instance.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlayController;
import callback.DataCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import listadapter.MusicAdapter;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import request.DataRequests;
import theme.ThemeManager;

/**
 * The songs of a library item (an artist, a song list, a ranking list), shown inside its detail
 * page: the item comes in the arguments ("keyInfo") with the list preferences ("KEY_ARGS"); a tap
 * plays the list from that song, and the preferences can start it at once.
 */
public class BaseMusicListFragment extends LazyLoadFragment implements StateView.RetryListener {
    protected BaseQukuItem item;
    /**
     * Starts as defaults, so showMusics can read isAutoPlay even when the arguments carry no
     * preferences.
     */
    protected MusicListPreferences preferences = new MusicListPreferences();
    /**
     * Kept when the view is re-created: onViewCreated shows it again instead of fetching, as long
     * as it is not empty.
     */
    protected final List<Music> musics = new ArrayList<>();
    /**
     * Chooses the request in loadMusics; an empty or unknown value falls through to the song-list
     * request.
     */
    private String listType = "";
    private MusicAdapter adapter;
    private StateView stateView;
    private View playAllLayout;
    private boolean autoPlayDone;
    private static final int LIST_SIZE = 100;

    public BaseMusicListFragment() {
        setContentLayout(R.layout.fragment_online_music_list);
    }

    /**
     * The kind of item whose songs are shown: "ARTIST", "PLAYLIST", "BANG" or "ALBUM".
     */
    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Reads the item and the preferences from the arguments.
     */
    protected void readArguments(@Nullable Bundle args) {
        if (args == null) {
            return;
        }
        item = (BaseQukuItem) args.getSerializable("keyInfo");
        MusicListPreferences prefs = args.getParcelable("KEY_ARGS");
        // A missing "KEY_ARGS" keeps the default preferences rather than replacing them with null.
        if (prefs != null) {
            preferences = prefs;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        // A re-created page does not start playing again.
        autoPlayDone = savedInstanceState != null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new MusicAdapter(this);
        adapter.setMenuEnabled(false);
        adapter.setOnItemClickListener((a, position) -> play(position));
        list.setAdapter(adapter);
        bindRecyclerView(list);
        playAllLayout = view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(v -> play(0));
        applyTheme(ThemeManager.getInstance().isDeepMode());
        // An empty store, including one whose last fetch returned no songs, is fetched again.
        if (musics.isEmpty()) {
            loadMusics();
        } else {
            showMusics(new ArrayList<>(musics));
        }
    }

    /**
     * Fetches the item's songs from the music library, the first LIST_SIZE of them.
     */
    protected void loadMusics() {
        // With no item, or an id of 0 or less, no request is made; code 0 is not 3003, so the
        // server error state shows.
        if (item == null || item.getId() <= 0) {
            showFailed(0);
            return;
        }
        stateView.showLoading();
        DataCallback<KwList<Music>> callback = result -> {
            if (!result.isSuccess()) {
                showFailed(result.getCode());
            } else {
                // A successful answer without data is treated as an empty list, which shows the
                // empty state and hides play-all.
                showMusics(result.getData() == null ? new ArrayList<>() : result.getData().getList());
            }
        };
        // The "BANG" and "ALBUM" cases cast item, so their item must be a BillboardInfo or an
        // AlbumInfo; the album request takes no range.
        switch (listType) {
            case "BANG":
                DataRequests.fetchBillboardMusic((BillboardInfo) item, 0, LIST_SIZE, callback);
                break;
            case "ALBUM":
                DataRequests.fetchAlbumMusic((AlbumInfo) item, callback);
                break;
            case "ARTIST":
                DataRequests.fetchArtistMusic(item.getId(), 0, LIST_SIZE, callback);
                break;
            default:
                DataRequests.fetchSongListMusic(item.getId(), 0, LIST_SIZE, FetchSongLitMusicType.Filter, callback);
                break;
        }
    }

    protected void showMusics(List<Music> list) {
        musics.clear();
        musics.addAll(list);
        // Without an adapter the songs are only stored; onViewCreated shows a non-empty store
        // later.
        if (adapter == null) {
            return;
        }
        adapter.setMusics(musics);
        if (musics.isEmpty()) {
            stateView.showEmptyDefault();
            ViewUtils.setVisibility(View.GONE, playAllLayout);
            return;
        }
        stateView.hideState();
        ViewUtils.setVisibility(View.VISIBLE, playAllLayout);
        // Example: autoPlay with position 3 on a 10-song list plays from song 3 once; a position
        // outside 0..9 still marks auto-play as done, and play then ignores it.
        if (preferences.isAutoPlay() && !autoPlayDone) {
            autoPlayDone = true;
            play(preferences.getPlayPosition());
        }
    }

    /**
     * Shows the error of a request's code: 3003 (the server could not be reached) as no network.
     */
    protected void showFailed(int code) {
        if (stateView == null) {
            return;
        }
        if (code == 3003) {
            stateView.showNetworkErrorDefault();
        } else {
            stateView.showServerErrorDefault();
        }
    }

    private void play(int position) {
        // Positions out of range are ignored; the player gets its own copy, so a later clear and
        // refill of musics in showMusics does not touch the queue.
        if (position >= 0 && position < musics.size()) {
            PlayController.getInstance().replaceAndPlayAll(new ArrayList<>(musics), position);
        }
    }

    @Override
    public void onRetry() {
        loadMusics();
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        if (stateView != null) {
            stateView.refreshTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
