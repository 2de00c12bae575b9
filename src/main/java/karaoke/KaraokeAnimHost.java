package karaoke;

/**
 * The page that shows the karaoke animation.
 */
public interface KaraokeAnimHost {
    /**
     * While the page's play list covers the karaoke button the animation is not played.
     */
    boolean isPlayListVisible();
}
