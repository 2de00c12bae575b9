/*
 * Draws a rounded scroll thumb for one RecyclerView. attachTo moves the scroll listener onto the
 * new list, and each scroll triggers a redraw. onDraw sizes and places the thumb from the list's
 * vertical range, extent and offset, coloured for the deep or shallow theme.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeManager;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * A slim scroll bar beside a list: its thumb shows which part of the list is on screen, and it
 * draws nothing while the whole list fits.
 */
public class CommonScrollBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private RecyclerView list;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    public CommonScrollBar(Context context) {
        super(context);
    }

    public CommonScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows the given list from now on.
     */
    public void attachTo(RecyclerView recyclerView) {
        // Unhooks the old list first so it stops redrawing this bar; passing null just detaches.
        if (list != null) {
            list.removeOnScrollListener(scrollListener);
        }
        list = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list == null) {
            return;
        }
        int range = list.computeVerticalScrollRange();
        int extent = list.computeVerticalScrollExtent();
        // With nothing to scroll there is no thumb; this also keeps range minus extent above zero
        // for the division below.
        if (range <= extent || range == 0) {
            return;
        }
        float height = getHeight();
        // Thumb length is the visible share of the bar but at least twice the bar's width: height
        // 400, extent 1000 and range 4000 give 100.
        float thumbHeight = Math.max(getWidth() * 2f, height * extent / range);
        // The offset maps onto the track that is left over: offset 1500 of 3000 scrollable gives a
        // top of (400 − 100) × 0.5 = 150.
        float top = (height - thumbHeight) * list.computeVerticalScrollOffset() / (range - extent);
        thumb.set(0, top, getWidth(), top + thumbHeight);
        paint.setColor(ThemeManager.getInstance().getColor(
                ThemeManager.getInstance().isDeepMode() ? R.color.deep_text_c3 : R.color.shallow_text_c3));
        canvas.drawRoundRect(thumb, getWidth() / 2f, getWidth() / 2f, paint);
    }
}
