package cn.zenrevik.base.log;

/**
 * Where a search was started from: active is the user's own choice.
 */
public enum SearchFrom {
    active
}
