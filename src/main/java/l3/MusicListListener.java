package l3;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Hears the user's music lists change (EventType.MUSIC_LIST_CHANGED). Lists are named by their
 * type name, as ListType.getTypeName gives it.
 */
public interface MusicListListener {
    /**
     * The songs of a list changed: songs is the whole list now, changedSongs the ones added or
     * removed.
     */
    void onListUpdated(String listType, List<Music> songs, List<Music> changedSongs);

    void onListCreated(String listType);

    void onListRemoved(String listType);

    void onListRenamed(String listName);

    /**
     * The list that plays changed from listName to playingList.
     */
    void onListSwitched(String listName, String playingList);

    void onListCleared();

    void onListReset();

    /**
     * Every list was read again from storage.
     */
    void onMusicListRefreshed();
}
