package d6;

/**
 * Hears the outcome of collecting or uncollecting a vinyl album: 1 not signed in, 2 no network,
 * 3 or 5 collected, 4 or 6 uncollected, 7 failed.
 */
public interface VinylCollectCallback {
    void onResult(int result);
}
