/*
 * Callback that QuaraNiaPlayMgr posts through the EventBus when its current list info changes.
 */
package quarania;

public interface ChangeListener {
    void onChanged();
}
