/*
 * Single-method callback telling a listener that its data has changed.
 */
package app.ui.adapter;

public interface OnDataChangedListener {
    void onDataChanged();
}
