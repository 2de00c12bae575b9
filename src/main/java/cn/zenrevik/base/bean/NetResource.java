package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * One online file of a song: its quality, its format and its size in bytes.
 */
public class NetResource implements Serializable {
    public MusicQuality quality;
    public Format format;
    public long size;
    /**
     * In kbps.
     */
    public int bitrate;

    public enum Format {
        MP3,
        AAC,
        FLAC,
        APE,
        WAV
    }
}
