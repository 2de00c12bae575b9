package cn.zenrevik.base.bean.quku;

/**
 * A category of artists.
 */
public class ArtistCategoryInfo {
}
