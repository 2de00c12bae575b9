package cn.zenrevik.base.bean.quku;

/**
 * A direct hit of a search: an artist, list, album or video.
 */
public class SearchDirectInfo {
    private String directType;
    private String directName;
    private String name;
    private String imageUrl;
    private int songNum;
    private int albumNum;
    private int mvNum;

    /**
     * "artist", "playlist", "album" or "mv".
     */
    public String getDirectType() {
        return directType;
    }

    public String getDirectName() {
        return directName;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSongNum() {
        return songNum;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public int getMvNum() {
        return mvNum;
    }
}
