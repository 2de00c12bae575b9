package cn.zenrevik.open.base;

/**
 * The kinds of artists that artist lists are fetched by.
 */
public enum ArtistTypeV2 {
}
