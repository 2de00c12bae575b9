package cn.zenrevik.base.bean;

import java.util.List;

/**
 * One page of a list that the music server returns, and how many items the whole list has.
 */
public class KwList<T> {
    private List<T> list;
    private final int total;

    public KwList(List<T> list, int total) {
        this.list = list;
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The number of items on this page, 0 when it has none.
     */
    public int size() {
        return list == null ? 0 : list.size();
    }
}
