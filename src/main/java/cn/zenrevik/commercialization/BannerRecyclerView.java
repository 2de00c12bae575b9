package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import e3.BannerAdapter;
import e3.BannerItemClickListener;

/**
 * The list that shows ad banners in a page, side by side; while it plays by itself it moves on to
 * the next banner every few seconds.
 */
public class BannerRecyclerView extends RecyclerView {
    private static final int AUTO_PLAY_INTERVAL_MS = 5000;
    private BannerAdapter bannerAdapter;
    /**
     * Moves to the next banner, then schedules itself again, so it keeps running until setAutoPlay
     * removes it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
            int count = bannerAdapter == null ? 0 : bannerAdapter.getItemCount();
            // With zero or one banner nothing scrolls, but the timer still re-arms.
            if (layout != null && count > 1) {
                // The position wraps at the end. With 3 banners and position 2 showing, (2+1)%3
                // gives 0. When nothing is visible the position is -1, so the list goes to 0.
                smoothScrollToPosition((layout.findFirstVisibleItemPosition() + 1) % count);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's banners and starts playing them.
     */
    public void setBannerData(BannerAdapter adapter, List<?> data) {
        bannerAdapter = adapter;
        // A layout manager the caller already set is kept, and the horizontal one is only a
        // default.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        }
        setAdapter(adapter);
        setAutoPlay(true);
    }

    public BannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    public void setOnBannerClickListener(BannerItemClickListener listener) {
        // The listener is attached to the current adapter. Called before setBannerData, while
        // there is no adapter, it is dropped.
        if (bannerAdapter != null) {
            bannerAdapter.setOnItemClickListener((adapter, position) -> listener.onItemClick(position));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        // Removing first keeps repeated calls from stacking several timers.
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, AUTO_PLAY_INTERVAL_MS);
        }
    }
}
