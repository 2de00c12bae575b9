package model;

import java.util.List;

/**
 * One page of what a user collected: the items (song lists, artists or albums) and how many there
 * are in all.
 */
public class FavoriteData {
    private final List<Object> items;
    private final int total;

    public FavoriteData(List<Object> items, int total) {
        this.items = items;
        this.total = total;
    }

    public List<Object> getItems() {
        return items;
    }
}
