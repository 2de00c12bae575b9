package observer;

/**
 * Hears changes of the favourite state of the current song (EventType.FAVORITE).
 */
public interface FavoriteChangeObserver {
    void onFavoriteReset();

    void onFavoriteChanged(boolean isFav);
}
