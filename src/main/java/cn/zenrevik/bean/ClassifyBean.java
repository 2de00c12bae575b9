package cn.zenrevik.bean;

/**
 * A category of audiobooks, as the book server lists them (BookApi.fetchClassifies).
 */
public class ClassifyBean {
}
