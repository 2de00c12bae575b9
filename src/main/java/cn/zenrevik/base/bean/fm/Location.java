package cn.zenrevik.base.bean.fm;

/**
 * A place that FM stations belong to.
 */
public class Location {
}
