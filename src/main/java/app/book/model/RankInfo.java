package app.book.model;

import cn.zenrevik.bean.RankBean;

/**
 * Read-only ranking model with rank, plays and hits, whose getTagId yields the tag's id, or -1
 * when no tag is set.
 */
public class RankInfo extends BaseModel {
    private RankBean.Tag tag;
    private int rank;
    private int plays;
    private int hits;

    public int getTagId() {
        return tag == null ? -1 : tag.id;
    }

    public int getRank() {
        return rank;
    }

    public int getPlays() {
        return plays;
    }

    public int getHits(){
        return hits;
    }
}
