package app.request;

/**
 * Receives the songs of a play list request.
 */
public interface MusicListCallback {
}
