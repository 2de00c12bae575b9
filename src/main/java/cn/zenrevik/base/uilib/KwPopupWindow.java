package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The app's popup window.
 */
public class KwPopupWindow extends PopupWindow {
    public KwPopupWindow() {
    }

    public KwPopupWindow(Context context) {
        super(context);
    }

    /**
     * Shows the view as a bubble the size of its content.
     */
    public void setBubbleView(View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the popup over the anchor's window, placed by gravity and the x, y offsets.
     */
    public void showAt(View anchor, int gravity, float x, int y) {
        showAtLocation(anchor, gravity, Math.round(x), y);
    }
}
