package app.data;

/**
 * One hit of a search over all kinds of items.
 */
public class SearchResultItem {
}
