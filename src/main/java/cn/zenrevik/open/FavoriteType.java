package cn.zenrevik.open;

/**
 * The kinds of things a user can collect.
 */
public enum FavoriteType {
    SongList,
    Artist,
    Album
}
