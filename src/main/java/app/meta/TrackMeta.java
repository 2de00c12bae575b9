/*
 * Read-only view of a track's title, id, duration, artist and album.
 */
package app.meta;

public interface TrackMeta {
    String getTitle();
    int getId();
    int getDuration();
    String getArtist();

    String getAlbum();
}
