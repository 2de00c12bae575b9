package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * Readies the main screen before a page opens over it: the soft keyboard of the page being left
 * is closed.
 */
public final class NavigateHelper {
    private NavigateHelper() {
    }

    public static void prepare() {
        Activity activity = MainActivity.getActiveInstance();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
