package app.callback;

import callback.DataCallback;

/**
 * A DataCallback for one result type.
 */
public interface TypedCallback<T> extends DataCallback<T> {
}
