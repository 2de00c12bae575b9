package cn.zenrevik.base.bean.quku;

/**
 * A radio station.
 */
public class RadioInfo {
}
