package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * An album, with its artist and, for a digital album, how many copies were sold.
 */
public class AlbumInfo extends BaseQukuItem {
    private String artist;
    private long artistId;
    private String artistPic;
    private int soldCount;

    /**
     * An album from its JSON on the music server: id, name, artist, artistid, artistpic, img, desc,
     * sold.
     */
    public static AlbumInfo fromJson(JSONObject json) {
        AlbumInfo info = new AlbumInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.artist = json.optString("artist");
        info.artistId = json.optLong("artistid");
        info.artistPic = json.optString("artistpic");
        info.imageUrl = json.optString("img");
        info.description = json.optString("desc");
        info.soldCount = json.optInt("sold");
        return info;
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistPic() {
        return artistPic;
    }

    public int getSoldCount() {
        return soldCount;
    }
}
