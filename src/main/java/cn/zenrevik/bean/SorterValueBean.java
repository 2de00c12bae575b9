package cn.zenrevik.bean;

/**
 * One way of sorting the audiobooks of a filter; tag is what the book server knows it by.
 */
public class SorterValueBean {
    public String tag;
}
