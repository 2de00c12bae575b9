package e3;

import r.SwitchInfo;

/**
 * Keeps the pay switches last loaded from the server.
 */
public final class PaySwitchCache {
    private static final PaySwitchCache INSTANCE = new PaySwitchCache();

    private SwitchInfo switchInfo;

    private PaySwitchCache() {
    }

    public static PaySwitchCache getInstance() {
        return INSTANCE;
    }

    public void save(SwitchInfo switchInfo) {
        this.switchInfo = switchInfo;
    }
}
