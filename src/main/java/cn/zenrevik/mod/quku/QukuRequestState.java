package cn.zenrevik.mod.quku;

/**
 * The outcome of a music library request.
 */
public enum QukuRequestState {
    SUCCESS,
    FAILURE,
    NET_UNAVAILABLE
}
