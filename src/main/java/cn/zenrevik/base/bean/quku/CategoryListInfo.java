package cn.zenrevik.base.bean.quku;

/**
 * A category of song lists.
 */
public class CategoryListInfo {
}
