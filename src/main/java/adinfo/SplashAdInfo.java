package adinfo;

/**
 * A launch screen ad: its picture, the page that tapping it opens, and where it came from.
 */
public class SplashAdInfo {
    private final String imgUrl;
    private final String webUrl;
    private final String source;

    public SplashAdInfo(String imgUrl, String webUrl, String source) {
        this.imgUrl = imgUrl;
        this.webUrl = webUrl;
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getSource() {
        return source;
    }
}
