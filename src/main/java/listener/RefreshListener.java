package listener;

/**
 * Observer of the local music groups, attached under WebEventType.LIST_REFRESH: told when the
 * artist and folder groups changed.
 */
public interface RefreshListener {
    void onRefresh();
}
