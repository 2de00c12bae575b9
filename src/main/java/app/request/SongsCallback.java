package app.request;

/**
 * Receives the songs of a request by ids.
 */
public interface SongsCallback {
}
