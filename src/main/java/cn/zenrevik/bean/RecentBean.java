package cn.zenrevik.bean;

/**
 * An audiobook among the recently listened ones: the chapter listened last, its place in the
 * book's chapter list and where listening stopped in it (milliseconds).
 */
public class RecentBean {
    public long bookId;
    public long chapterId;
    public String chapterName;
    public int index;
    public int progress;
}
