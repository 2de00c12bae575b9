/*
 * Static factories for grid layout managers, each returning a new KwGridLayoutManager with reverse
 * layout off. The playlist case scrolls vertically with its span count from SettingsConfig; the
 * other scrolls horizontally with the span count from ScreenUtils. One variant gives the first
 * item a full line, and another never scrolls a child into view on request.
 */
package app.topbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import settings.SettingsConfig;

public class GridLayoutFactory {

    public static GridLayoutManager createGridLayout(Context context, boolean isPlaylist) {
        int spanCount = isPlaylist ? SettingsConfig.getVerticalNumber()
                : ScreenUtils.getHorizontalNumber();
        return new KwGridLayoutManager(context, spanCount, isPlaylist ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, false);
    }

    public static GridLayoutManager createGridLayoutWithSpan(Context context, boolean isPlaylist) {
        int spanCount = isPlaylist ? SettingsConfig.getVerticalNumber()
                : ScreenUtils.getHorizontalNumber();
        GridLayoutManager gridLayoutManager = new KwGridLayoutManager(context, spanCount,
                isPlaylist ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, false);
        // The first item fills a whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // spanCount is effectively final, so the anonymous lookup can capture it. With a
                // span count of 4, item 0 takes all 4 spans, and items 1 to 4 share the next line
                // one span each.
                if (position == 0) {
                    return spanCount;
                }
                return 1;
            }
        });
        return gridLayoutManager;
    }

    public static GridLayoutManager createSingleColumnLayout(Context context, boolean isPlaylist) {
        return new KwGridLayoutManager(context, 1, LinearLayout.VERTICAL, false);
    }

    public static GridLayoutManager createNonScrollingLayout(Context context, boolean isPlaylist) {
        return new KwGridLayoutManager(context, 1, isPlaylist ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View
                    child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
                // Returning false reports that no scroll took place, so a focus change or a
                // rectangle request from a child leaves the list where it is.
                return false;
            }
        };
    }
}
