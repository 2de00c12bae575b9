package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the columns of a grid with the given number of columns, shared so that every
 * column keeps the same width, and the same gap below each row.
 */
public class ColumnDividerDecoration extends RecyclerView.ItemDecoration {
    private final int columns;
    private final int space;

    public ColumnDividerDecoration(int columns, int space) {
        this.columns = columns;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % columns;
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        outRect.bottom = space;
    }
}
