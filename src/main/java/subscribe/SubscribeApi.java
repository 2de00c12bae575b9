package subscribe;

/**
 * Callbacks of the book subscriptions (SubscribeManager).
 */
public final class SubscribeApi {
    private SubscribeApi() {
    }

    /**
     * The result of subscribing or unsubscribing a book.
     */
    public interface SubscribeCallback {
        /**
         * isSubscribed is the book's new state: true subscribed.
         */
        void onResult(boolean isSubscribed);

        void onFailure();
    }

    /**
     * The subscription state of a book: 2 subscribed, 1 not subscribed, -1 nobody signed in.
     */
    public interface Callback {
        void onResult(int state);
    }
}
