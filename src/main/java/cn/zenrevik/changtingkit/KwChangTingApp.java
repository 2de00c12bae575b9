package cn.zenrevik.changtingkit;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * The audiobook side of the app, made for the app's Application.
 */
public class KwChangTingApp {
    private final BaseKuwoApp application;

    public KwChangTingApp(BaseKuwoApp application) {
        this.application = application;
    }
}
