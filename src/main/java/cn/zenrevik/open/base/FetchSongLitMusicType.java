package cn.zenrevik.open.base;

/**
 * Which songs of a song list are fetched.
 */
public enum FetchSongLitMusicType {
}
