package refresh;

/**
 * Hears a pull-to-refresh list: pulled down to reload, or scrolled to the end to load more.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
