/*
 * Keeps the signed-in user's subscribed books in one in-memory list shared through the singleton,
 * newest at index 0. Every read or change of the list happens under the instance's lock, while the
 * login check and the callbacks run outside it, so no callback runs with the lock held. Books are
 * matched by mBookId, not by object, and each change also sets the book's isFavorite flag.
 */
package subscribe;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.bean.BookBean;
import user.UserManager;

/**
 * The books the signed-in user subscribed (collected), newest first. Only a signed-in user can
 * subscribe; the callbacks run on the caller's thread.
 */
public final class SubscribeManager {
    private static final int STATE_SUBSCRIBED = 2;
    private static final int STATE_NOT_SUBSCRIBED = 1;
    private static final int STATE_NOT_LOGGED_IN = -1;

    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private final List<BookBean> books = new ArrayList<>();

    private SubscribeManager() {
    }

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<BookBean> getSubscribeList() {
        // Returns a copy, so callers can iterate or change it without holding the lock and without
        // altering the stored list.
        return new ArrayList<>(books);
    }

    /**
     * Subscribes book; a book already subscribed stays so.
     */
    public void subscribe(BookBean book, SubscribeApi.SubscribeCallback callback) {
        // A null book or no signed-in user fails without touching the list; callback must not be
        // null on any path.
        if (book == null || !UserManager.isLogin()) {
            callback.onFailure();
            return;
        }
        synchronized (this) {
            // Subscribing id 5 twice leaves one entry, the object first stored, yet the object
            // passed now still gets isFavorite set.
            if (indexOf(book.mBookId) < 0) {
                books.add(0, book);
            }
            book.isFavorite = true;
        }
        callback.onResult(true);
    }

    /**
     * Subscribes book, or unsubscribes it when it is subscribed.
     */
    public void toggleSubscribe(BookBean book, SubscribeApi.SubscribeCallback callback) {
        if (book == null || !UserManager.isLogin()) {
            callback.onFailure();
            return;
        }
        boolean subscribed;
        synchronized (this) {
            // With the list holding ids [7, 5], toggling 5 removes it and reports false; toggling
            // 9 gives [9, 7, 5] and reports true.
            int index = indexOf(book.mBookId);
            if (index >= 0) {
                books.remove(index);
                subscribed = false;
            } else {
                books.add(0, book);
                subscribed = true;
            }
            book.isFavorite = subscribed;
        }
        callback.onResult(subscribed);
    }

    public void querySubscribeState(long bookId, SubscribeApi.Callback callback) {
        int state;
        if (!UserManager.isLogin()) {
            state = STATE_NOT_LOGGED_IN;
        } else {
            synchronized (this) {
                state = indexOf(bookId) >= 0 ? STATE_SUBSCRIBED : STATE_NOT_SUBSCRIBED;
            }
        }
        callback.onResult(state);
    }

    /**
     * A linear scan by id; callers must already hold the instance's lock.
     */
    private int indexOf(long bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).mBookId == bookId) {
                return i;
            }
        }
        return -1;
    }
}
