/*
 * Shows the radio station list as a grid and turns a tap into a pause, a resume or a new radio
 * playback. The constructor fixes the layouts by screen orientation. onViewCreated builds the
 * adapter, the RecyclerView and, when the screen is not vertical, the small play bar. initData
 * creates the StateView and asks the presenter for the list, which comes back through onSuccess or
 * onLoadFailed. Scrolling hides the small play bar until the list settles, and onDestroyView drops
 * the adapter and its click listener.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import chapter.ChapterActionsListener;
import chapter.ChapterActionsHelper;

import app.host.AccountManagerKt;

import java.util.List;

import app.topbar.DecorationFactory;
import app.topbar.GridLayoutFactory;

import navigation.ActivityLauncher;

import player.PlayerManager;

import app.playback.PlayController;

import radio.RadioMusicAdapter;
import radio.RadioMusicPresenter;
import radio.RadioMusicView;

import app.launch.BaseRecyclerAdapter;

import tracking.ScrollTracker;

import theme.ThemeManager;

import stats.SpUtil;

/**
 * 电台列表页
 */
public class RadioMusicFragment extends BaseMvpFragment<RadioMusicView, RadioMusicPresenter> implements RadioMusicView, ChapterActionsListener {
    private static final String TAG = RadioMusicFragment.class.getSimpleName();

    /*电台列的表适配器*/
    private RadioMusicAdapter adapter;
    /*点击回调*/
    private BaseRecyclerAdapter.LoginListener itemClickListener;
    /*内容列表*/
    private RecyclerView recyclerView;
    /*底部的小播放栏，仅在横屏状态有*/
    private View smallPlayControlLayout;
    /*加载态*/
    private StateView loadingView;

    /**
     * Orientation is read once here, and initRecyclerView and onViewCreated read it again. The
     * content layout chosen here must therefore match the grid and play-bar setup they pick.
     */
    public RadioMusicFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayout(R.layout.fragment_title_vertical);
            setContentLayout(R.layout.fragment_radio_music_ver);
        } else {
            setTitleLayout(R.layout.fragment_title);
            setContentLayout(R.layout.fragment_radio_music);
        }
    }

    private void initAdapter() {
        adapter = new RadioMusicAdapter(this);
        // The listener is kept in a field so onDestroyView can detach it and clear the reference.
        itemClickListener = (baseAdapter, position) -> onItemClicked(baseAdapter, position);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * A tap on the radio that is already current toggles it: it pauses when PLAYING or BUFFERING
     * and resumes otherwise. A tap on any other radio starts it through playOnlineRadio. Every
     * branch sends one PAUSE or PLAY event, tagged with a path made from this fragment's source
     * type as root and the radio name as child.
     */
    private void onItemClicked(BaseRecyclerAdapter baseAdapter, int position) {
        // The cast relies on the adapter holding only RadioInfo items, which is all onSuccess
        // gives it.
        RadioInfo radioOnlineInfo = (RadioInfo) baseAdapter.getItem(position);
        int radioId = radioOnlineInfo.getRadioId();
        SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType());
        source.appendChild(SourceType.makeNoEmptyStr(radioOnlineInfo.getName()));
        String sourcePath = source.generatePath(true);
        PlayFrom type = PlayFrom.TOUCHSCREEN;
        // The play origin is set to TOUCHSCREEN before any playback call, and its code is also
        // passed to playOnlineRadio.
        KwCarPlay.setPlayFrom(type);

        if (PlayerStateManager.getInstance().isNowPlayingRadio(radioId)) {
            // BUFFERING counts as playing, so a tap while the stream is still loading pauses it
            // instead of resuming.
            if (PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING || PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().pauseByPlayTypeDefault(1);
                SpUtil.sendEvent(sourcePath, "PAUSE", null);

            } else {
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.RADIO_MUSIC_FRG);
                SpUtil.sendEvent(sourcePath, "PLAY", null);
            }
        } else {
            PlayController.getInstance().playOnlineRadio(radioOnlineInfo.getRadioId(), radioOnlineInfo.getName(), sourcePath, type.getCode());

            SpUtil.sendEvent(sourcePath, "PLAY", null);
        }
    }

    /**
     * This does nothing until initData has built loadingView. Any shown state is cleared first.
     * Code 3 shows the empty view, 2 shows the network error, and every other code falls through
     * to the server error.
     */
    @Override
    public void onLoadFailed(int state) {
        if (loadingView == null) {
            return;
        }

        loadingView.hideState();

        if (state == 3) {
            loadingView.showEmptyDefault();
        } else if (state == 2) {
            loadingView.showNetworkErrorDefault();
        } else {
            loadingView.showServerErrorDefault();
        }
    }

    /**
     * The background switches between the deep and the main background color. The adapter null
     * check covers calls made before initAdapter or after onDestroyView has cleared it.
     */
    @Override
    protected void applyTheme(boolean skinMode) {
        super.applyTheme(skinMode);
        ThemeManager skinManager = ThemeManager.getInstance();
        ViewUtils.setBackgroundColor(skinManager.getColor(skinMode ? R.color.deep_background : R.color.main_background_color), getContentRoot());
        if (adapter != null) {
            adapter.applySkinMode(skinMode);
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, skinMode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        View view = getContentRoot();
        if (view != null) {
            // Without a content root no StateView is built, and onLoadFailed and hideLoadingView
            // then do nothing. The retry action repeats the same list request sent below.
            loadingView = new StateView(view, () -> reloadData());
        }
        presenter.attachView(this);
        presenter.requestRadioList(0);
    }

    @Override
    protected RecyclerView initRecyclerView(View view, int rvId) {
        RecyclerView rv = view.findViewById(rvId);
        boolean isVertical = DeviceUtils.isVerticalScreen();
        rv.setLayoutManager(GridLayoutFactory.createGridLayout(getActivity(), isVertical));
        rv.addItemDecoration(DecorationFactory.createCardDivider(isVertical));
        // The listener reads smallPlayControlLayout at each event, so it works even though
        // onViewCreated sets that field only after this method returns.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported before the play-bar check, so tracking also
                // runs in vertical layouts, where no play bar exists.
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "RADIO_LIST", newState);
                if (smallPlayControlLayout == null) return;
                // The play bar shows only when the list is idle and is hidden while it is dragging
                // or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    smallPlayControlLayout.setVisibility(View.VISIBLE);
                } else {
                    smallPlayControlLayout.setVisibility(View.GONE);
                }
            }
        });
        bindRecyclerView(rv);
        return rv;
    }

    @Override
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideState();
        }
    }

    @Override
    public void onDestroyView() {
        // The click listener is detached before the adapter is released, and the field is nulled
        // so that applyTheme skips the adapter afterwards.
        super.onDestroyView();
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
            itemClickListener = null;
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onSuccess(List<RadioInfo> dataList) {
        // Any loading or error state is cleared before the new list replaces the adapter's data.
        if (null != loadingView) {
            loadingView.hideState();
        }
        adapter.setData(dataList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments(savedInstanceState, getArguments());

        TextView title = view.findViewById(R.id.text_title);
        title.setText(KwApp.getInstance().getString(R.string.music_radio));
        TextView back = view.findViewById(R.id.tv_icon_back);
        ViewUtils.setOnClickListener(v -> onBackClick(v), back);

        // The adapter must exist before the RecyclerView gets it, and before applyTheme
        // below so the skin is applied to it.
        initAdapter();
        recyclerView = initRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);

        // Only the non-vertical layout gets the small play bar; in vertical mode the field stays
        // null, which the scroll listener checks.
        if (!DeviceUtils.isVerticalScreen()) {
            //横屏状态
            smallPlayControlLayout = view.findViewById(R.id.layout_small_playcontrol);
            initPlayControl(view);
            // The play bar is given the same source type that item taps use as the root of their
            // event paths.
            getPlayControl().setSourceType(getSourceType());
        }
        // The current skin is applied once at creation; later changes arrive through
        // applyTheme.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * Retry action of the StateView; it repeats the initial list request.
     */
    private void reloadData() {
        presenter.requestRadioList(0);
    }

    /**
     * The clicked view is ignored; back navigation goes through ActivityLauncher.
     */
    private static void onBackClick(View view) {
        ActivityLauncher.back();
    }

    @Override
    public void attachChapterActions() {
        ChapterActionsHelper.attach(this);
    }

    @Override
    protected RadioMusicPresenter createPresenter() {
        return new RadioMusicPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
