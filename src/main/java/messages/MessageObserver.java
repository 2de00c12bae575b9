package messages;

/**
 * Marks an observer of the app's message bus; the lyric, list and FM programme observers are
 * kinds of it.
 */
public interface MessageObserver {
}
