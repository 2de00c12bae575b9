package cn.zenrevik.base.bean;

/**
 * How the player picks the quality it caches while playing: by its own rules, or the user's
 * choice first. The quality manager stores the ordinal.
 */
public enum PlayCacheStrategy {
    TYPE_DEFAULT,
    TYPE_USER_FIRST
}
