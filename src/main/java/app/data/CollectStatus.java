package app.data;

/**
 * Whether an item is in the user's collection, as the music server returns it.
 */
public class CollectStatus {
}
