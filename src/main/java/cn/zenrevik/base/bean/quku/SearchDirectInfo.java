package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * A direct hit of a search: an artist, list, album or video, with the id of the item (a video's
 * id is its song's rid).
 */
public class SearchDirectInfo {
    private String directType;
    private String directName;
    private long id;
    private String name;
    private String artist;
    private String imageUrl;
    private int songNum;
    private int albumNum;
    private int mvNum;

    /**
     * A hit as the server gives it: type, id, name, img, and the counts of an artist or the
     * artist of a video.
     */
    public static SearchDirectInfo fromJson(JSONObject json) {
        SearchDirectInfo info = new SearchDirectInfo();
        info.directType = json.optString("type");
        info.directName = json.optString("name");
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.artist = json.optString("artist");
        info.imageUrl = json.optString("img");
        info.songNum = json.optInt("songNum");
        info.albumNum = json.optInt("albumNum");
        info.mvNum = json.optInt("mvNum");
        return info;
    }

    /**
     * "artist", "playlist", "album" or "mv".
     */
    public String getDirectType() {
        return directType;
    }

    public String getDirectName() {
        return directName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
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
