/*
 * Scales the karaoke button to 1.2 and back three times (one run plus two repeats), 600 ms each,
 * when asked to play; stop cancels the pulse and restores the normal scale.
 */
package karaoke;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import logging.Logger;

/**
 * Draws the eye to the karaoke button (R.id.img_karaoke) with a short pulse while a karaoke try
 * is available.
 */
public class KaraokeAnimHelper {
    private static final String TAG = "KaraokeAnimHelper";
    private final View karaokeButton;
    private final KaraokeAnimHost host;
    private ObjectAnimator pulse;

    public KaraokeAnimHelper(View root, Context context, KaraokeAnimHost host) {
        this.karaokeButton = root.findViewById(R.id.img_karaoke);
        this.host = host;
    }

    public void play() {
        // Nothing plays when the layout has no such button, while the host's play list shows, or
        // when the karaoke manager reports that no try is available.
        if (karaokeButton == null || host.isPlayListVisible() || !KaraokeManger.INSTANCE.canTryKaraoke()) {
            return;
        }
        // The animator is built on first play and then reused.
        if (pulse == null) {
            pulse = ObjectAnimator.ofPropertyValuesHolder(karaokeButton,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
            pulse.setDuration(600L);
            pulse.setRepeatCount(2);
        }
        // A play while a pulse is running is ignored rather than restarting it.
        if (!pulse.isRunning()) {
            pulse.start();
        }
    }

    public void stop(String src) {
        Logger.debug(TAG, "stop:" + src);
        if (pulse != null) {
            pulse.cancel();
        }
        // The scale is reset by hand because cancel leaves the view at whatever size the pulse had
        // reached.
        if (karaokeButton != null) {
            karaokeButton.setScaleX(1f);
            karaokeButton.setScaleY(1f);
        }
    }
}
