package app.query;

/**
 * Marks a request that goes out with the app's key (signed).
 */
public interface KeySource {
}
