package cn.zenrevik.bean.online;

/**
 * What the chapters of an audiobook cost.
 */
public class BookChargeInfo {
}
