package cn.zenrevik.ui.view;

import android.view.View;

/**
 * Drives the karaoke loading ring of the player page.
 */
public class DotProgressUtil {
    private RoundSegProgress progressView;
    private boolean deep;

    public void attach(RoundSegProgress view) {
        progressView = view;
        if (view != null) {
            view.setDeepMode(deep);
        }
    }

    public void setDeepMode(boolean isDeep) {
        deep = isDeep;
        if (progressView != null) {
            progressView.setDeepMode(isDeep);
        }
    }

    /**
     * Empties the ring and hides it.
     */
    public void reset() {
        if (progressView != null) {
            progressView.setProgress(0f);
            progressView.setVisibility(View.GONE);
        }
    }
}
