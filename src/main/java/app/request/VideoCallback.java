package app.request;

import callback.DataCallback;

/**
 * Receives the result of a video request.
 */
public interface VideoCallback<T> extends DataCallback<T> {
}
