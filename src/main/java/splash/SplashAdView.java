package splash;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import adinfo.SplashAdInfo;
import cn.zenrevik.kwmusiccarxsd.R;
import image.ImageLoader;

/**
 * Shows the launch screen's ad over the launch screen: the ad's picture, which opens the ad when
 * tapped, and a skip button. It stays hidden until an ad is shown.
 */
public class SplashAdView {
    private final Activity activity;
    private FrameLayout container;
    private ImageView adImage;

    public SplashAdView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Puts the (hidden) ad view over the root, which must be a ViewGroup.
     */
    public void attachTo(View root) {
        if (!(root instanceof ViewGroup) || container != null) {
            return;
        }
        container = new FrameLayout(activity);
        container.setVisibility(View.GONE);
        adImage = new ImageView(activity);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(adImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(activity);
        skip.setId(R.id.tv_splash_skip);
        skip.setText(R.string.splash_skip);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        container.addView(skip, skipParams);
        ((ViewGroup) root).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the ad; onSkip runs when the skip button is tapped, onOpen when the picture is.
     */
    public void show(SplashAdInfo info, Runnable onSkip, Runnable onOpen) {
        if (container == null) {
            return;
        }
        ImageLoader.with(activity).load(info.getImgUrl()).into(adImage);
        adImage.setOnClickListener(v -> onOpen.run());
        container.findViewById(R.id.tv_splash_skip).setOnClickListener(v -> onSkip.run());
        container.setVisibility(View.VISIBLE);
    }

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the ad view off the launch screen.
     */
    public void destroy() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        adImage = null;
    }
}
