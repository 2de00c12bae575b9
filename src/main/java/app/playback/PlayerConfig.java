package app.playback;

/**
 * The settings a player is made with.
 */
public class PlayerConfig {
}
