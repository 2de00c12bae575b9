package cn.zenrevik.unkeep.base.bean;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * A list kept only in memory: the local music groups by artist (with the artist's id) and by
 * folder (with the folder's path).
 */
public class MusicListMem extends MusicList {
    private long artistId;
    private String path;

    public MusicListMem(ListType type) {
        super(type);
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
