package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a list (a RecyclerView child) and asks its listener for a refresh when the list is pulled
 * down at its top, and for more when the list is scrolled to its end. Each request stays open
 * until finishRefresh or finishLoadMore; no more is asked for once setNoMoreData is set or
 * load-more is off.
 */
public class RefreshLayout extends FrameLayout {
    private final int pullDistance;
    private RefreshListener listener;
    private RecyclerView list;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx == 0 && dy == 0) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            boolean atEnd = manager != null && manager.canScrollVertically()
                    ? !recyclerView.canScrollVertically(1) : !recyclerView.canScrollHorizontally(1);
            if (atEnd) {
                requestLoadMore();
            }
        }
    };

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            list = (RecyclerView) child;
            list.addOnScrollListener(endListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && list != null
                && !list.canScrollVertically(-1) && ev.getY() - downY > pullDistance) {
            requestRefresh();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void requestRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        listener.onRefresh();
    }

    private void requestLoadMore() {
        if (!loadMoreEnabled || noMoreData || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore();
    }

    /**
     * Back to the first state: no request open and more may be asked for.
     */
    public void reset() {
        refreshing = false;
        loadingMore = false;
        noMoreData = false;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Ends the open refresh; success tells whether it brought data.
     */
    public void finishRefresh(boolean success) {
        refreshing = false;
    }

    /**
     * Ends the open load-more; success tells whether it brought data.
     */
    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }

    /**
     * The layout draws nothing of its own, so the theme changes nothing here.
     */
    public void setDarkMode(boolean dark) {
    }

    /**
     * Lets go of the listener and the list.
     */
    public void release() {
        listener = null;
        if (list != null) {
            list.removeOnScrollListener(endListener);
            list = null;
        }
    }
}
