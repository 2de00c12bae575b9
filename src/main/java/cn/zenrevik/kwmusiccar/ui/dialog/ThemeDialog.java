/*
 * Passes the current deep-or-shallow look to one settable listener whenever BaseDialog asks the
 * dialog to apply its theme; with no listener set, applying the theme does nothing here.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import theme.ThemeManager;

/**
 * A dialog that tells its theme change listener when the app's look turns deep or shallow.
 */
public class ThemeDialog extends BaseDialog {
    private ThemeChangeListener themeChangeListener;

    public ThemeDialog(Context context) {
        super(context);
    }

    public ThemeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setThemeChangeListener(ThemeChangeListener listener) {
        this.themeChangeListener = listener;
    }

    public ThemeChangeListener getThemeChangeListener() {
        return themeChangeListener;
    }

    /**
     * Reads the mode from ThemeManager at call time, so the listener gets true for deep and false
     * for shallow.
     */
    @Override
    public void applyTheme() {
        if (themeChangeListener != null) {
            themeChangeListener.onThemeModeChanged(ThemeManager.getInstance().isDeepMode());
        }
    }

    public interface ThemeChangeListener {
        void onThemeModeChanged(boolean isNight);
    }
}
