package app.data;

/**
 * The user's settings kept on the music server.
 */
public class UserConfig {
}
