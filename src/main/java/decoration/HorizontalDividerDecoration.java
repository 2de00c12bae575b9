package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a horizontal list: space to the right of each item, edge above and below it. In the
 * music library the first item also has space on its left.
 */
public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;
    private final boolean isLibrary;

    public HorizontalDividerDecoration(int space, int edge, boolean isLibrary) {
        this.space = space;
        this.edge = edge;
        this.isLibrary = isLibrary;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        outRect.right = space;
        outRect.top = edge;
        outRect.bottom = edge;
        if (isLibrary && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
