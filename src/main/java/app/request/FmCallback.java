package app.request;

/**
 * Receives the result of an FM request.
 */
public interface FmCallback<T> {
}
