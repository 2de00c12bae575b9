package observer;

/**
 * Hears changes of single list entries by id (EventType.LIST_ITEM): an entry was removed (del is
 * true when its file was deleted too) or updated.
 */
public interface ListItemObserver {
    void onItemRemoved(long id, boolean del);

    void onItemUpdated(long id);
}
