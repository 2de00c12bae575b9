/*
 * Contract exposing integer grid counts and sizes together with a float scale factor.
 */
package app.topbar;

public interface LayoutMetrics {
    int getColumns();
    int getRows();
    int getSpacing();
    int getPadding();
    float getScale();
}
