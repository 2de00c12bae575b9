package app.effect.impl;

import android.content.Context;

import app.effect.AudioEffectHelper;

/**
 * The app's sound effect helper for one context.
 */
public class AudioEffectHelperImpl implements AudioEffectHelper {
    private final Context context;

    public AudioEffectHelperImpl(Context context) {
        this.context = context;
    }
}
