package cn.zenrevik.bean;

/**
 * The audiobooks the user subscribed, as the book server lists them (BookApi.fetchSubscribeList).
 */
public class SubscribeListInfo {
}
