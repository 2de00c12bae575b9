package advert;

/**
 * One advertisement that the ad server returned.
 */
public class AdInfo {
}
