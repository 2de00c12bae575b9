package requests;

/**
 * A started music library request and the callback that receives its outcome.
 */
public interface Request<T> {
    T getCallback();

    /**
     * A request that holds its callback.
     */
    class Simple<T> implements Request<T> {
        private T callback;

        public void setCallback(T callback) {
            this.callback = callback;
        }

        @Override
        public T getCallback() {
            return callback;
        }
    }
}
