package callback;

import result.DataResult;

/**
 * Receives the result of one request.
 */
public interface DataCallback<T> {
    void onResult(DataResult<T> result);
}
