package cn.zenrevik.open.base;

/**
 * The orders of an artist's songs and albums.
 */
public enum SortArtistAlbumType {
}
