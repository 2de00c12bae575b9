package cn.zenrevik.base.bean.quku;

/**
 * A ranking list in the second format of the ranking pages.
 */
public class BillboardInfoV2 {
}
