package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Hears a click on an item of a dialog's list.
 */
public interface ItemClickCallback<T> {
    /**
     * Returns true when the click was handled.
     */
    boolean onItemClick(T item, int position);
}
