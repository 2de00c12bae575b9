package admodel;

/**
 * A pendant ad: the small ad badge the main screen can show.
 */
public class PendantAdInfo {
}
