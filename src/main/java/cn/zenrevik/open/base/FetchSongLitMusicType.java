package cn.zenrevik.open.base;

/**
 * Which songs of a song list are fetched: Filter leaves out the songs this app cannot play.
 */
public enum FetchSongLitMusicType {
    Filter
}
