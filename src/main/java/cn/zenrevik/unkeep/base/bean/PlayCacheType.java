package cn.zenrevik.unkeep.base.bean;

/**
 * Which cached tracks a play cache query returns.
 */
public enum PlayCacheType {
    /**
     * Cached tracks that the current user may play for free.
     */
    TYPE_FREE_WITH_USER
}
