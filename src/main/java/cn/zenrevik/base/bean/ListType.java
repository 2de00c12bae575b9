package cn.zenrevik.base.bean;

/**
 * The kinds of named music lists the list manager keeps. getListId is the name of the list of
 * that kind that always exists (several lists may share a kind: the recent lists of vinyl and 5.1
 * songs are recently-played lists too); user-created lists are named by the user.
 */
public enum ListType {
    LIST_MY_FAVORITE("我喜欢听", 0),
    LIST_RECENTLY_PLAY("最近播放", 100),
    LIST_RADIO("电台", 0),
    LIST_TEMPORARY("list.temporary", 0),
    LIST_LOCAL_ALL("local.all", 0),
    LIST_LOCAL_ARTIST("local.artist", 0),
    LIST_LOCAL_DISK("local.disk", 0),
    LIST_LOCAL_PATH("local.path", 0),
    LIST_DOWNLOAD_FINISHED("download.finish", 0),
    LIST_USER_CREATE("user.create", 0);

    private final String listId;
    private final int maxSize;

    ListType(String listId, int maxSize) {
        this.listId = listId;
        this.maxSize = maxSize;
    }

    public String getListId() {
        return listId;
    }

    /**
     * How many songs a list of this kind keeps at most; 0 means no limit.
     */
    public int getMaxSize() {
        return maxSize;
    }
}
