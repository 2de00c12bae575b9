package cn.zenrevik.bean;

/**
 * The audiobooks a book search found (BookApi.searchBooks).
 */
public class SearchBookInfo {
}
