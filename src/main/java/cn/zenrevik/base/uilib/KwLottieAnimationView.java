/*
 * Adds nothing to LottieAnimationView: one constructor serves creation in code and the other
 * serves inflation with attributes.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's Lottie animation view.
 */
public class KwLottieAnimationView extends LottieAnimationView {
    public KwLottieAnimationView(Context context) {
        super(context);
    }

    public KwLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
