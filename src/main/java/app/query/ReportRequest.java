/*
 * A plain holder: the three setters fill the album id, name and artist of a RequestContext that is
 * also marked as a KeySource.
 */
package app.query;

import params.RequestContext;

/**
 * The request for the songs of one album.
 */
public class ReportRequest extends RequestContext implements KeySource {
    private long albumId;
    private String albumName;
    private String artist;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
