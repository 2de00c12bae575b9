package cn.zenrevik.bean;

/**
 * One value of an audiobook filter, such as a category; FilterSelection joins the ids of the
 * chosen values.
 */
public class FilterValuesBean {
    public int id;
}
