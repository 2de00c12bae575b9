package cn.zenrevik.bean;

/**
 * A sub-category of audiobooks.
 */
public class SubClassifyBean {
    public String className;
}
