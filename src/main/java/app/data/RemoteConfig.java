package app.data;

/**
 * The app configuration that the music server returns.
 */
public class RemoteConfig {
}
