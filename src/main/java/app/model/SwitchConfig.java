package app.model;

/**
 * The feature switches that the music server returns.
 */
public class SwitchConfig {
}
