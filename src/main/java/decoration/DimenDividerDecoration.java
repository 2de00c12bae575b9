package decoration;

/**
 * Grid gaps given vertical first: vertical below each cell, horizontal to its right.
 */
public class DimenDividerDecoration extends GridDividerDecoration {
    public DimenDividerDecoration(int vertical, int horizontal) {
        super(horizontal, vertical);
    }
}
