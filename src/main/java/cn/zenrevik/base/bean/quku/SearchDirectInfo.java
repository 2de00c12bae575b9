package cn.zenrevik.base.bean.quku;

/**
 * A direct hit of a search: an artist, list, album or video.
 */
public class SearchDirectInfo {
}
