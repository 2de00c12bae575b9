package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Lets go of what the system still holds of a screen that goes away.
 */
public class ActivityUtils {

    /**
     * Closes the soft keyboard of the screen's focused view, so the input method lets go of the
     * view. A context that is not a screen holds nothing.
     */
    public static void release(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }
}
