package app.data;

/**
 * The details of one album that the music server returns.
 */
public class AlbumDetail {
}
