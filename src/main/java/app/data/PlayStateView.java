package app.data;

/**
 * A query about the play state of an item.
 */
public class PlayStateView {
}
