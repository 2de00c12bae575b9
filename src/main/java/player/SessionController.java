/*
 * Starts the media session service once, skipping the start when the service's instance already
 * exists.
 */
package player;

import android.content.Intent;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import logging.Logger;

/**
 * Starts the media session service that shows the current song to the car's media display.
 */
public final class SessionController {
    private static final SessionController INSTANCE = new SessionController();

    private SessionController() {
    }

    public static SessionController getInstance() {
        return INSTANCE;
    }

    public void init() {
        // An existing instance means the service already runs, so a second start is not sent.
        if (KwMediaSessionService.getInstance() != null) {
            return;
        }
        // startService throws IllegalStateException when Android refuses to start a service from
        // the background. The failure is only logged, so init can be called again later.
        try {
            KwApp.getInstance().startService(new Intent(KwApp.getInstance(), KwMediaSessionService.class));
        } catch (IllegalStateException e) {
            Logger.warn("SessionController", "media session service not started: " + e.getMessage());
        }
    }
}
