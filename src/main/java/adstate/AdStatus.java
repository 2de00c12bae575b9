package adstate;

/**
 * The state of the ads on the main screen: openFlag is 1 once an ad's page has been opened.
 */
public class AdStatus {
    public static int openFlag = 0;
}
