package cn.zenrevik.base.util;

import android.view.View;

import logging.Logger;

/**
 * The texts that voice control reads off views: each view gets its text as content description.
 */
public class TextViewUtil {

    public static void setDescription(View view, String text) {
        if (view != null) {
            view.setContentDescription(text);
        }
    }

    public static void log(String tag, String text) {
        Logger.debug(tag, "visible text: " + text);
    }

    /**
     * Sets the view's content description from a string resource.
     */
    public static void setDescRes(View view, int stringRes) {
        if (view != null) {
            view.setContentDescription(view.getResources().getString(stringRes));
        }
    }
}
