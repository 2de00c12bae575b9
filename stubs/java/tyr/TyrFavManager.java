// Stand-in for the favourite service of the music server for hi-res (media type 1) songs: it answers "not a favourite".
package tyr;

import event.EventBus;

/**
 * The favourite state of hi-res songs, which the music server keeps per account. This stand-in
 * answers every query with 1 (not a favourite) and tells observers on login and logout.
 */
public final class TyrFavManager {
    /**
     * The EventBus key TyrFavObserver observers attach under.
     */
    public static final String EVENT_FAV_CHANGE = "tyr_fav_change";

    private static final TyrFavManager INSTANCE = new TyrFavManager();

    private TyrFavManager() {
    }

    public static TyrFavManager getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
        notifyChanged();
    }

    public void onLogout() {
        notifyChanged();
    }

    /**
     * Answers on the main thread.
     */
    public void queryFavStatus(long tyrId, FavStatusCallback callback) {
        EventBus.getInstance().post(() -> callback.onResult(1));
    }

    private void notifyChanged() {
        EventBus.getInstance().post(EVENT_FAV_CHANGE, new EventBus.TypedEventCallback<TyrFavObserver>() {
            @Override
            public void call() {
                ob.onFavChanged();
            }
        });
    }
}
