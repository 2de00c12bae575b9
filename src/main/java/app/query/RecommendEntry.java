package app.query;

/**
 * One entry of the recommendation list.
 */
public class RecommendEntry {
}
