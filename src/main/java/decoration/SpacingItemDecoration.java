/*
 * Gives every cell half the horizontal and vertical spacing on all sides. Only with includeEdge
 * does it then replace the outer side of the first and last spans positions with edgeSpacing. It
 * picks left/right or top/bottom for that from the layout manager's scroll direction.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps of a grid: half the horizontal and vertical spacing on each side of a cell, so neighbours
 * are a full spacing apart; with includeEdge the first and last cells along the scroll direction
 * also get the edge spacing outside them.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;
    private int edgeSpacing;

    public SpacingItemDecoration(int horizontal, int vertical, boolean includeEdge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
        // The default edge is half the larger spacing: 24 and 16 give 12.
        this.edgeSpacing = Math.max(horizontal, vertical) / 2;
    }

    /**
     * Overrides the default; the new value is read on the next pass that computes offsets.
     */
    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // These are integer halves: a spacing of 15 gives 7 per side, so neighbours end up 14
        // apart.
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
        int position = parent.getChildAdapterPosition(view);
        if (!includeEdge || position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Layouts other than the two grids, or no layout manager at all, count as one span.
        int spans = 1;
        if (manager instanceof StaggeredGridLayoutManager) {
            spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) manager).getSpanCount();
        }
        boolean horizontalScroll = manager != null && manager.canScrollHorizontally();
        boolean first = position < spans;
        // The final spans positions count as last: 10 items in 3 spans make positions 7, 8 and 9
        // last.
        boolean last = position >= state.getItemCount() - spans;
        if (horizontalScroll) {
            if (first) {
                outRect.left = edgeSpacing;
            }
            if (last) {
                outRect.right = edgeSpacing;
            }
        } else {
            if (first) {
                outRect.top = edgeSpacing;
            }
            if (last) {
                outRect.bottom = edgeSpacing;
            }
        }
    }
}
