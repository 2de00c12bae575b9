package weburl;

import java.util.Locale;

import app.net.Urls;
import com.zenrevik.h5.util.PrivacyType;

/**
 * Builds the URLs of the app's web pages.
 */
public class UrlBuilder {

    /**
     * The privacy page of the type, in the night look when nightMode; the URL already has a query,
     * so callers add parameters with '&'.
     */
    public static String build(PrivacyType type, boolean nightMode) {
        return Urls.getScheme() + "m.musicapp.example/static/page/privacy/index.html?type="
                + type.name().toLowerCase(Locale.US) + "&night=" + (nightMode ? 1 : 0);
    }
}
