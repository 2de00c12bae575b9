package book;

import cn.zenrevik.bean.BookBean;

/**
 * Hears changes of the user's audiobooks (ObserverEvents.BOOK on the ObserverManager). The
 * callbacks do nothing here; override the ones needed.
 */
public class BookObserver {

    /**
     * The user subscribed to book, or cancelled the subscription.
     */
    public void onSubscribeChanged(BookBean book, boolean isSubscribe) {
    }

    /**
     * The list of subscribed books changed.
     */
    public void onBookListChanged() {
    }
}
