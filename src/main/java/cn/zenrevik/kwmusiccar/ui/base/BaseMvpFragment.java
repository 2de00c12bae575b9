package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ToastUtil;
import app.topbar.GridLayoutFactory;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import mvp.BasePresenter;

/**
 * The base of the pages that load through a presenter (P) and show its results as its view (V):
 * the presenter is made in onCreate, initData runs once the page's view is ready, and the page
 * shows the presenter's load state. A page may have a list, made by initRecyclerView, and a small
 * play bar, made by initPlayControl, which follows the page's resume, pause and theme.
 */
public abstract class BaseMvpFragment<V, P> extends BaseKuwoFragment
        implements BasePresenter.LoadStateView {

    protected P presenter;

    /**
     * Hears the scroll state of the page's list (RecyclerView.SCROLL_STATE_*), for example to
     * hide the play bar while the list moves.
     */
    protected ScrollStateListener scrollStateListener;

    /**
     * When the page was last shown (SystemClock.elapsedRealtime), for the page statistics.
     */
    protected long pageStartTime;

    private PlayController playControl;

    protected abstract P createPresenter();

    /**
     * Runs in onCreate once the presenter exists.
     */
    protected void onPresenterCreated(Bundle savedInstanceState) {
    }

    /**
     * Runs once the page's view is made (after onViewCreated): the page starts loading here.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        onPresenterCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playControl != null) {
            playControl.onResumeController(false, false, false);
        }
        onPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playControl != null) {
            playControl.onPauseController();
        }
        onPageHide();
    }

    @Override
    public void onDestroyView() {
        if (playControl != null) {
            playControl.release();
            playControl = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        if (playControl != null) {
            playControl.applyTheme(isDeep);
        }
    }

    /**
     * The page became visible: the page statistics start from here.
     */
    protected void onPageShow() {
        pageStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The page is no longer visible.
     */
    protected void onPageHide() {
    }

    /**
     * The page's place in the app as a path, such as 首页->VIP歌单.
     */
    protected String getSourcePath() {
        return getSourceType().generatePath(true);
    }

    /**
     * Extra values the page adds to its page statistics; none by default.
     */
    protected String getPageExt() {
        return "";
    }

    /**
     * The list with the given id in view, laid out by createLayoutManager and spaced by
     * createItemDecoration (both given whether the screen is vertical), and bound by
     * bindRecyclerView.
     */
    protected RecyclerView initRecyclerView(View view, int id) {
        RecyclerView recyclerView = view.findViewById(id);
        boolean isVertical = DeviceUtils.isVerticalScreen();
        recyclerView.setLayoutManager(createLayoutManager(isVertical));
        RecyclerView.ItemDecoration decoration = createItemDecoration(isVertical);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        bindRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * A grid of cards by default.
     */
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager(boolean isVertical) {
        return GridLayoutFactory.createGridLayout(getActivity(), isVertical);
    }

    /**
     * The list's spacing; null, the default, adds none.
     */
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isVertical) {
        return null;
    }

    /**
     * Passes the list's scroll state on to scrollStateListener.
     */
    protected void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView list, int newState) {
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(newState);
                }
            }
        });
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    /**
     * Makes the small play bar of the page from the views in view.
     */
    protected void initPlayControl(View view) {
        playControl = new PlayController(view);
    }

    /**
     * The page's small play bar, or null before initPlayControl.
     */
    public PlayController getPlayControl() {
        return playControl;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoadFailed(int errorType) {
    }

    /**
     * Tells a failed load of more rows while rows are already shown: a toast by error type
     * (3 no data, 2 no network, else a server error).
     */
    protected void showLoadError(int errorType) {
        int text = errorType == 3 ? R.string.data_empty
                : errorType == 2 ? R.string.network_no_available : R.string.server_error;
        ToastUtil.postToast(getString(text));
    }

    /**
     * Hears the scroll state of a page's list.
     */
    public interface ScrollStateListener {
        void onScrollStateChanged(int newState);
    }
}
