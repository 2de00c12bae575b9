package app.playcontrol;

import cn.zenrevik.base.util.AppFlags;

@Deprecated
public class FmPlayControlProvider {

    private static FmPlayControlApi instance;

    /**
     * Builds one shared instance lazily under the class lock. init runs exactly once, right after
     * construction.
     */
    public synchronized static FmPlayControlApi getInstance() {
        if (instance == null) {
            if (AppFlags.useEmptyPlayer()) {
                instance = new EmptyFmPlayControl();
            } else {
                instance = new FmPlayControl();
            }
            instance.init();
        }
        return instance;
    }
}
