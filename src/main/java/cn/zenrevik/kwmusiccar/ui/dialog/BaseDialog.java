package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import appevents.ThemeObserver;
import cn.zenrevik.kwmusiccarxsd.R;
import event.EventBus;
import event.WebEventType;

/**
 * The base of the app's dialogs: while one is shown, a change of the app's look calls its
 * applyTheme.
 */
public class BaseDialog extends Dialog {
    private final ThemeObserver themeObserver = new ThemeObserver() {
        @Override
        public void onThemeChanged(boolean isDark) {
            applyTheme();
        }

        @Override
        public void onThemeReset() {
        }
    };

    public BaseDialog(Context context) {
        this(context, R.style.KwDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Colours the dialog for the app's current look.
     */
    public void applyTheme() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().attach(WebEventType.THEME, themeObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().detach(WebEventType.THEME, themeObserver);
    }
}
