package cn.zenrevik.open.base;

/**
 * The kinds of song lists that are fetched.
 */
public enum FetchSongListType {
}
