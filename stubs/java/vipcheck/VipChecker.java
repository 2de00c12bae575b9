// Stand-in for the server check of a VIP feature: no such server is reachable here, so every
// check reports failure and callers fall back to their local VIP rules.
package vipcheck;

import vip.VipFeatureRequest;

/**
 * Asks the server whether the user may use a VIP feature.
 */
public final class VipChecker {
    private VipChecker() {
    }

    /**
     * The answer of a feature check.
     */
    public interface Callback {
        /**
         * permitted says whether the feature may be used; code names the membership it needs
         * otherwise ("CARPLAY_VIP", "CATEGRAY_SUPER_VIP").
         */
        void onLoadSuccess(boolean permitted, String code);

        void onFailed(String msg);
    }

    public static void checkVipFeature(VipFeatureRequest request, Callback callback) {
        callback.onFailed("no VIP feature service for " + request.getFeatureId());
    }
}
