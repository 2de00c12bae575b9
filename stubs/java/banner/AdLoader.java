// Stand-in for the ad service's banner loader: there is no ad service here, so no banner is loaded.
package banner;

import android.content.Context;

import java.util.List;

import advert.AdInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;

/**
 * Loads the ads of a banner row into its banner view. This stand-in has no ads to show and
 * leaves the view as it is.
 */
public final class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void loadBanner(BannerRecyclerView banner, Context context, AdType type, List<AdInfo> ads) {
    }
}
