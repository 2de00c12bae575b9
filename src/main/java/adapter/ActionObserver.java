package adapter;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import messages.MessageObserver;

/**
 * Hears the list manager: attach it with EventBus.attach(EventType.MUSIC_LIST, observer) and
 * override the callbacks needed (they do nothing here). Lists are named as in
 * ListManager.getList.
 */
public class ActionObserver implements MessageObserver {

    /**
     * The songs of a list changed: deleted left it, inserted came in (either may be empty).
     */
    public void onListChanged(String listName, List<Music> deleted, List<Music> inserted) {
    }

    /**
     * A list was created.
     */
    public void onListInserted(String listName) {
    }

    public void onListRemoved(String listName) {
    }

    /**
     * The saved lists were loaded at start.
     */
    public void onListsLoaded() {
    }
}
