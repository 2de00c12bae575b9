package cn.zenrevik.open.base;

/**
 * The kinds of items whose collect status is asked for.
 */
public enum CollectStatusType {
}
