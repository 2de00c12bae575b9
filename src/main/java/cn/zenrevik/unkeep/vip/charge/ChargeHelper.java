package cn.zenrevik.unkeep.vip.charge;

import prefs.PreferenceUtils;

/**
 * What the charging of paid content keeps between runs: the id of the trial offer in use.
 */
public final class ChargeHelper {
    private ChargeHelper() {
    }

    public static void saveTrialChildId(String id) {
        PreferenceUtils.putString("appconfig", "key_trial_child_id", id, false);
    }
}
