package cn.zenrevik.bean;

/**
 * The ranking of an audiobook.
 */
public class RankBean {
    /**
     * The tag of the ranking list a book is ranked in.
     */
    public static class Tag {
        public int id;
    }
}
