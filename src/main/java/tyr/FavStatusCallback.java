package tyr;

/**
 * The answer to TyrFavManager.queryFavStatus: 3 means the song is a favourite, 1 and 2 that it
 * is not.
 */
public interface FavStatusCallback {
    void onResult(int status);
}
