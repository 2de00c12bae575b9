package appbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the scrolling of an app bar into a collapse fraction: 0 when fully open, 1 when fully
 * collapsed.
 */
public abstract class AppBarProgressListener implements AppBarLayout.OnOffsetChangedListener {

    public abstract void onProgress(int verticalOffset, int maxScrollRange, float fraction);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float fraction = range == 0 ? 0f : Math.min(1f, Math.abs(verticalOffset) / (float) range);
        onProgress(verticalOffset, range, fraction);
    }
}
