package cn.zenrevik.unkeep.base.bean;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * A list kept only in memory: the local music groups by artist (with the artist's id) and by
 * folder (with the folder's path, MusicList's path).
 */
public class MusicListMem extends MusicList {
    private long artistId;

    public MusicListMem(ListType type) {
        super(type);
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
