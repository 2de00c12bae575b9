package advert;

/**
 * One advertisement that the ad server returned.
 */
public class AdInfo {
    /**
     * The picture the ad shows.
     */
    public String imageUrl;
    /**
     * The page a tap on the ad opens.
     */
    public String skipUrl;
}
