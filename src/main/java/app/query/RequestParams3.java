package app.query;

/**
 * One set of request parameters that the music server returns.
 */
public class RequestParams3 {
}
