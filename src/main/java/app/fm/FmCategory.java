package app.fm;

/**
 * A category of FM stations.
 */
public class FmCategory {
}
