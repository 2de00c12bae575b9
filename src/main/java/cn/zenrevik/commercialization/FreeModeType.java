package cn.zenrevik.commercialization;

/**
 * The data-free mode: offered but off, on (with a countdown), or not offered at all.
 */
public enum FreeModeType {
    CLOSE,
    OPEN,
    HIDDEN
}
