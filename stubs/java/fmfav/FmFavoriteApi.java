// Stand-in for the FM favourite requests of the music server: a plain in-memory favourite list.
package fmfav;

import java.util.HashSet;
import java.util.Set;

import event.EventBus;

/**
 * The user's favourite FM programmes, by rid. Each request answers on the main thread with code
 * 0. add answers whether the programme was a favourite before; remove and query answer whether
 * it is one now.
 */
public final class FmFavoriteApi {
    private static final Set<String> FAVORITES = new HashSet<>();

    /**
     * The answer to a request: code 0 is success, infoText a message for the user otherwise.
     */
    public interface Callback {
        void onResult(int code, String infoText, Boolean fav);
    }

    private FmFavoriteApi() {
    }

    public static void query(String rid, Callback callback) {
        boolean fav;
        synchronized (FAVORITES) {
            fav = FAVORITES.contains(rid);
        }
        answer(callback, fav);
    }

    public static void add(String rid, Callback callback) {
        boolean wasFav;
        synchronized (FAVORITES) {
            wasFav = !FAVORITES.add(rid);
        }
        answer(callback, wasFav);
    }

    public static void remove(String rid, Callback callback) {
        synchronized (FAVORITES) {
            FAVORITES.remove(rid);
        }
        answer(callback, false);
    }

    private static void answer(Callback callback, boolean fav) {
        EventBus.getInstance().post(() -> callback.onResult(0, "", fav));
    }
}
