package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An audiobook (album of chapters): name, cover, one-line title, play count, number of chapters,
 * number of favourites, and whether the user has it among the favourites.
 */
public class BookBean implements Serializable {
    public String mName;
    public String mImgUrl;
    public String mTitle;
    public long mPlayCount;
    public int mCount;
    public long favcnt;
    public boolean isFavorite;
    public long mBookId;
    public String desc;
    public String rankInfo;
    public String tpCy;
    public int rankId;
    public int rankChildId;
    public String lsrc;
    public String psrc;
    public List<ArtistBean> artistBeans;
}
