package cn.zenrevik.base.bean.vinylquku;

/**
 * A vinyl album that a user collects or uncollects.
 */
public class VinylAlbumInfo {
    private long uid;
    private String artist;
    private String album;
    private long albumId;
    private String albumType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * "0" for a plain album, "1" for any other kind.
     */
    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }
}
