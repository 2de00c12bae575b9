package requests;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * The callbacks of the music library requests.
 */
public final class Callbacks {
    private Callbacks() {
    }

    /**
     * Receives the outcome of an item request, its message and its data (null on failure).
     */
    public interface ItemCallback {
        void onResult(QukuRequestState state, String message, Object data);
    }

    /**
     * Receives the outcome of a search.
     */
    public interface SearchCallback {
    }
}
