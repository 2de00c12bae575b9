package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import refresh.RefreshListener;

/**
 * Holds a list and asks its listener for more: a pull down at the top of the list asks to
 * refresh, reaching the end asks to load more (while load-more is on). finishRefresh and
 * finishLoadMore end a request; a scroll bar beside the list can be tied to it.
 */
public class CommonRefreshLayout extends FrameLayout {
    private RecyclerView list;
    private RefreshListener refreshListener;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && loadMoreEnabled && !loadingMore && refreshListener != null
                    && !recyclerView.canScrollVertically(1)) {
                loadingMore = true;
                refreshListener.onLoadMore();
            }
        }
    };

    public CommonRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Finds the list inside and starts watching it.
     */
    public void init() {
        RecyclerView found = findList(this);
        if (found != list) {
            if (list != null) {
                list.removeOnScrollListener(endListener);
            }
            list = found;
            if (list != null) {
                list.addOnScrollListener(endListener);
            }
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Ties the scroll bar to the list inside.
     */
    public void setScrollBar(CommonScrollBar scrollBar) {
        init();
        if (scrollBar != null) {
            scrollBar.attachTo(list);
        }
    }

    /**
     * Ends a refresh; success tells whether new data came.
     */
    public void finishRefresh(boolean success) {
        refreshing = false;
    }

    /**
     * Ends a load-more; success tells whether more data came.
     */
    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }

    /**
     * Stops watching the list and drops the listener.
     */
    public void release() {
        if (list != null) {
            list.removeOnScrollListener(endListener);
        }
        list = null;
        refreshListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && list != null && !refreshing
                && refreshListener != null && ev.getY() - downY > touchSlop * 4
                && !list.canScrollVertically(-1)) {
            refreshing = true;
            refreshListener.onRefresh();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
