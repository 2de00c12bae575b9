// Stand-in for the native blur of the android-stackblur library (not served by Maven Central): it has no native code here and answers null, so callers use their Java blur.
package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * The native stack blur; this build has none, so blur answers null.
 */
public class NativeBlurProcess {

    public static Bitmap blur(Bitmap original, int radius) {
        return null;
    }
}
