package cn.zenrevik.base.bean;

/**
 * A song list of the VIP song list page.
 */
public class VipSongListInfo {
    private long id;
    private String name;
    private String pic;
    private String type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * "songlist" for a song list.
     */
    public String getType() {
        return type;
    }
}
