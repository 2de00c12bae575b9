package cn.zenrevik.bean;

import java.io.Serializable;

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
}
