// Stand-in for the ad service's device and user binding: ad services answer "no ad", so nothing is bound.
package ad;

import cn.zenrevik.commercialization.FreeModeType;

/**
 * Binds the device and the signed-in user to the ad service, which the free listening mode with
 * ads needs. With no ad service the free mode stays hidden and every call does nothing.
 */
public final class AdBindManager {
    /**
     * The free listening mode the ad service offers.
     */
    public static FreeModeType freeMode = FreeModeType.HIDDEN;

    /**
     * The device id the ad service bound, null when none is bound.
     */
    public static String deviceId;

    private static final AdBindManager INSTANCE = new AdBindManager();

    private AdBindManager() {
    }

    public static AdBindManager getInstance() {
        return INSTANCE;
    }

    public void refreshHidden() {
    }

    public void clearBind() {
    }

    public void bindOpt() {
    }

    public void bindDevice() {
    }
}
