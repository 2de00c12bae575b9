package quality;

import prefs.PreferenceUtils;

/**
 * Remembers that the user has confirmed the notice shown before a quality change that turns off
 * the galaxy effect, so it is not shown again.
 */
public class QualityDialogHelper {
    private static final String KEY_CONFIRMED = "key_quality_change_confirmed";

    public void setConfirmed(boolean confirmed) {
        PreferenceUtils.putBoolean("appconfig", KEY_CONFIRMED, confirmed, false);
    }
}
