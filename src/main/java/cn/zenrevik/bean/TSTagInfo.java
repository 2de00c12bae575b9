package cn.zenrevik.bean;

/**
 * A tag of the audiobooks (BookApi.fetchTags).
 */
public class TSTagInfo {
}
