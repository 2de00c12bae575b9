/*
 * Callback told when the book's subscription state changes, or when it resets.
 */
package book.player;

public interface SubscribeListener {
    void onReset();

    void onSubscribeChanged(boolean subscribed);
}
