package app.data;

/**
 * The answer to a play state query.
 */
public class QueryResult {
}
