package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named list of songs kept by the list manager (favourites, recently played, local songs, the
 * temporary play queue, user lists...). name is its key; showName is what the user sees.
 * listId is the server id of an online list (the radio id for a radio list), 0 otherwise; a folder
 * list has its folder path.
 * Songs are told apart by rid, as Music.equals does.
 */
public class MusicList {
    private final ListType type;
    private String name;
    private String showName;
    private int listId;
    private String path;
    private final List<Music> musics = new ArrayList<>();

    public MusicList(ListType type) {
        this(type, type.getListId());
    }

    public MusicList(ListType type, String name) {
        this.type = type;
        this.name = name;
        this.showName = name;
    }

    public ListType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * The folder of a folder list (LIST_LOCAL_PATH), null for other lists.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public synchronized int size() {
        return musics.size();
    }

    public synchronized boolean isEmpty() {
        return musics.isEmpty();
    }

    /**
     * The song at index, or null outside the list.
     */
    public synchronized Music getMusic(int index) {
        return index >= 0 && index < musics.size() ? musics.get(index) : null;
    }

    /**
     * A copy of the songs, so callers may iterate while the list changes.
     */
    public synchronized List<Music> getMusics() {
        return new ArrayList<>(musics);
    }

    /**
     * -1 when the song is not in the list.
     */
    public synchronized int indexOf(Music music) {
        return musics.indexOf(music);
    }

    public synchronized int lastIndexOf(Music music) {
        return musics.lastIndexOf(music);
    }

    public synchronized boolean containsMusic(Music music) {
        return musics.contains(music);
    }

    public synchronized void addMusic(Music music) {
        musics.add(music);
    }

    public synchronized void addMusic(int index, Music music) {
        musics.add(Math.max(0, Math.min(index, musics.size())), music);
    }

    public synchronized void addMusics(Collection<Music> list) {
        musics.addAll(list);
    }

    public synchronized boolean removeMusic(Music music) {
        return musics.remove(music);
    }

    public synchronized Music removeAt(int index) {
        return index >= 0 && index < musics.size() ? musics.remove(index) : null;
    }

    public synchronized void clear() {
        musics.clear();
    }
}
