package cn.zenrevik.mod.lyric;

/**
 * The lyrics of a song, as the lyric loader hands them to its observers.
 */
public class Lyrics {
}
