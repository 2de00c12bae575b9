package tyr;

/**
 * Hears that the favourite states kept by TyrFavManager changed (EventBus key
 * TyrFavManager.EVENT_FAV_CHANGE).
 */
public interface TyrFavObserver {
    void onFavChanged();
}
