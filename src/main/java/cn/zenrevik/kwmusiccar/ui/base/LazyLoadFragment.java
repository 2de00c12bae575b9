package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chapter.ChapterActionsListener;
import stats.SpUtil;

/**
 * The base of the list pages that sit in tabs: the page loads when it first comes to the front
 * (onLazyLoad), observers are registered once from onCreate, the list's scroll position survives
 * a re-creation, and a holder of the page can hear the list's scroll state.
 */
public class LazyLoadFragment extends BaseKuwoFragment {
    private static final String KEY_SCROLL_POSITION = "lazy_scroll_position";

    /**
     * Hears the scroll state of the page's list (RecyclerView.SCROLL_STATE_ values, 0 is idle).
     */
    public interface ScrollStateListener {
        void onScrollStateChanged(int newState);
    }

    @Nullable
    protected ScrollStateListener scrollStateListener;
    private RecyclerView recyclerView;
    private int restoredPosition = RecyclerView.NO_POSITION;
    private boolean loaded;
    private Bundle createdState;
    private String pageId;

    public void setScrollStateListener(@Nullable ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    /**
     * The statistics id of the page, reported each time it comes to the front.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The list whose scroll position is saved with the page; a position restored by
     * initFromSavedState is applied to it.
     */
    protected void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (restoredPosition != RecyclerView.NO_POSITION) {
            final int position = restoredPosition;
            restoredPosition = RecyclerView.NO_POSITION;
            recyclerView.post(() -> recyclerView.scrollToPosition(position));
        }
    }

    /**
     * Takes the list position saved before a re-creation, to apply once the list is bound.
     */
    protected void initFromSavedState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION, RecyclerView.NO_POSITION);
        }
    }

    /**
     * Called once from onCreate; the page attaches its observers here.
     */
    protected void registerObservers(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called the first time the page comes to the front.
     */
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdState = savedInstanceState;
        registerObservers(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad(createdState);
        }
        if (pageId != null) {
            SpUtil.sendShowEvent(getSourceType().generatePath(), "PAGE_SHOW", pageId, "", "");
        }
        if (this instanceof ChapterActionsListener) {
            ((ChapterActionsListener) this).attachChapterActions();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            outState.putInt(KEY_SCROLL_POSITION,
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        super.onDestroyView();
    }
}
