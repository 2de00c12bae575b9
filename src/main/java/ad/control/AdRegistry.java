/*
 * Single access point to the splash ad manager and the music ad presenter, both held in static
 * fields set when the class loads. It also offers a refresh that hands off to AdConfigManager.
 */
package ad.control;

import adconfig.AdConfigManager;
import adplayer.MusicAdPresenterImpl;

import cn.zenrevik.mod.ad.ISplashAdMgr;
import cn.zenrevik.mod.ad.SplashAdMgr;

public final class AdRegistry {
    public static final AdRegistry INSTANCE = new AdRegistry();

    private static final ISplashAdMgr splashAdMgr = SplashAdMgr.INSTANCE;

    private static final MusicAdPresenter adPresenter = MusicAdPresenterImpl.INSTANCE;

    private AdRegistry() {
    }

    public final MusicAdPresenter getAdPresenter() {
        return adPresenter;
    }

    public final ISplashAdMgr getSplashAdMgr() {
        return splashAdMgr;
    }

    public final void refreshAds() {
        AdConfigManager.refresh();
    }
}
