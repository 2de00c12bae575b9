package topbar;

import app.topbar.LayoutMetrics;

/**
 * Sizes the cells of a grid: the width to fill (getColumns) is shared by the cells of a row
 * (getRows) with the spacing between them, then scaled; the cells are square.
 */
public final class LayoutCalculator {
    private LayoutCalculator() {
    }

    /**
     * The cell width and height in pixels.
     */
    public static int[] calculate(LayoutMetrics metrics) {
        int cells = Math.max(1, metrics.getRows());
        int width = metrics.getColumns() - metrics.getSpacing() * (cells - 1);
        int size = Math.max(0, Math.round(width / (float) cells * metrics.getScale()));
        return new int[]{size, size};
    }
}
