package playstate;

/**
 * A play status that the player hands to its PlayerListener.
 */
public class PlayStatus {
}
