package cn.zenrevik.base.bean.quku;

/**
 * A list of library items.
 */
public class BaseQukuItemList extends BaseQukuItem {
}
