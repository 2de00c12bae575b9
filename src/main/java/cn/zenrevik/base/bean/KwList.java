package cn.zenrevik.base.bean;

import java.util.List;

/**
 * One page of a list that the music server returns, and how many items the whole list has.
 */
public class KwList<T> {
    private final List<T> list;
    private final int total;

    public KwList(List<T> list, int total) {
        this.list = list;
        this.total = total;
    }
}
