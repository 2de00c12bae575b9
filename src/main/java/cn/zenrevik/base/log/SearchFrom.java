package cn.zenrevik.base.log;

/**
 * Where a search was started from.
 */
public enum SearchFrom {
}
