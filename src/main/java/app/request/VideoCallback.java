package app.request;

/**
 * Receives the result of a video request.
 */
public interface VideoCallback<T> {
}
