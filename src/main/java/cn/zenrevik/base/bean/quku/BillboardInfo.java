package cn.zenrevik.base.bean.quku;

/**
 * A ranking list (billboard).
 */
public class BillboardInfo extends BaseQukuItemList {
}
