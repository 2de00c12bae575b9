package player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapter.ActionObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import event.EventBus;
import event.EventType;
import prefs.PreferenceUtils;

/**
 * The named song lists, kept in memory: the favourites "我喜欢听", the recently played lists
 * ("最近播放", and "黑胶最近播放" / "51最近播放" for vinyl and 5.1 songs), the local songs, the
 * downloaded songs, the radio and the temporary play queue "list.temporary". Every change is told
 * to ActionObserver observers attached under EventType.MUSIC_LIST.
 */
public final class ListManager {
    private static final ListManager INSTANCE = new ListManager();

    private final Map<String, MusicList> lists = new LinkedHashMap<>();
    private volatile boolean localReady;

    private ListManager() {
        for (ListType type : ListType.values()) {
            if (type != ListType.LIST_USER_CREATE) {
                lists.put(type.getListId(), new MusicList(type));
            }
        }
        lists.put("黑胶最近播放", new MusicList(ListType.LIST_RECENTLY_PLAY, "黑胶最近播放"));
        lists.put("51最近播放", new MusicList(ListType.LIST_RECENTLY_PLAY, "51最近播放"));
        localReady = true;
        // Told after construction, so observers that reach back for the lists find them.
        EventBus.getInstance().postDelayed(0, () -> EventBus.getInstance().post(EventType.MUSIC_LIST,
                new EventBus.TypedEventCallback<ActionObserver>() {
                    @Override
                    public void call() {
                        ob.onListsLoaded();
                    }
                }));
    }

    public static ListManager getInstance() {
        return INSTANCE;
    }

    /**
     * The list of that name, or null when there is none.
     */
    public synchronized MusicList getList(String name) {
        return lists.get(name);
    }

    /**
     * All lists of a kind, in the order they were made.
     */
    public synchronized List<MusicList> getLists(ListType type) {
        List<MusicList> result = new ArrayList<>();
        for (MusicList list : lists.values()) {
            if (list.getType() == type) {
                result.add(list);
            }
        }
        return result;
    }

    /**
     * Whether the local song lists are set up.
     */
    public boolean isLocalReady() {
        return localReady;
    }

    /**
     * Puts music at position of the list (0 is the top); a song already in it moves there.
     * Returns the position, -1 when there is no such list, -2 when the list is full.
     */
    public int addToList(String name, Music music, int position) {
        MusicList list = getList(name);
        if (list == null || music == null) {
            return -1;
        }
        synchronized (this) {
            int index = list.indexOf(music);
            if (index >= 0) {
                list.removeAt(index);
            } else {
                int max = list.getType().getMaxSize();
                if (max > 0 && list.size() >= max) {
                    return -2;
                }
            }
            position = Math.max(0, Math.min(position, list.size()));
            list.addMusic(position, music);
        }
        notifyChanged(name, Collections.emptyList(), Collections.singletonList(music));
        return position;
    }

    /**
     * Returns how many entries were removed: 1, or 0 when the song was not in the list, -1 when
     * there is no such list.
     */
    public int removeFromList(String name, Music music) {
        MusicList list = getList(name);
        if (list == null) {
            return -1;
        }
        if (!list.removeMusic(music)) {
            return 0;
        }
        notifyChanged(name, Collections.singletonList(music), Collections.emptyList());
        return 1;
    }

    public void removeMusics(String name, List<Music> musics) {
        MusicList list = getList(name);
        if (list == null) {
            return;
        }
        List<Music> deleted = new ArrayList<>();
        for (Music music : musics) {
            if (list.removeMusic(music)) {
                deleted.add(music);
            }
        }
        if (!deleted.isEmpty()) {
            notifyChanged(name, deleted, Collections.emptyList());
        }
    }

    public void removeAt(String name, int index) {
        MusicList list = getList(name);
        Music removed = list != null ? list.removeAt(index) : null;
        if (removed != null) {
            notifyChanged(name, Collections.singletonList(removed), Collections.emptyList());
        }
    }

    /**
     * Gives the list new songs, making the list when it does not exist yet (a user list).
     */
    public void replaceList(String name, List<Music> musics) {
        MusicList list;
        List<Music> deleted;
        boolean created = false;
        synchronized (this) {
            list = lists.get(name);
            if (list == null) {
                list = new MusicList(ListType.LIST_USER_CREATE, name);
                lists.put(name, list);
                created = true;
            }
            deleted = list.getMusics();
            list.clear();
            list.addMusics(musics);
        }
        if (created) {
            EventBus.getInstance().post(EventType.MUSIC_LIST, new EventBus.TypedEventCallback<ActionObserver>() {
                @Override
                public void call() {
                    ob.onListInserted(name);
                }
            });
        }
        notifyChanged(name, deleted, new ArrayList<>(musics));
    }

    /**
     * Removes a list; the lists of the fixed kinds only lose their songs.
     */
    public void deleteList(String name) {
        MusicList list = getList(name);
        if (list == null) {
            return;
        }
        if (list.getType() != ListType.LIST_USER_CREATE) {
            removeMusics(name, list.getMusics());
            return;
        }
        synchronized (this) {
            lists.remove(name);
        }
        EventBus.getInstance().post(EventType.MUSIC_LIST, new EventBus.TypedEventCallback<ActionObserver>() {
            @Override
            public void call() {
                ob.onListRemoved(name);
            }
        });
    }

    /**
     * Remembers which list was playing before the player moved to other content.
     */
    public void setCurrentListName(String name) {
        PreferenceUtils.putString("playmgr", "key_current_list_name", name, false);
    }

    private void notifyChanged(String name, List<Music> deleted, List<Music> inserted) {
        EventBus.getInstance().post(EventType.MUSIC_LIST, new EventBus.TypedEventCallback<ActionObserver>() {
            @Override
            public void call() {
                ob.onListChanged(name, deleted, inserted);
            }
        });
    }
}
