package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A popup that closes on a tap outside it and is shown moved sideways by its x offset.
 */
public class BgPopup extends KwPopupWindow {
    /**
     * The plain mode: the content on a transparent background.
     */
    public static final int MODE_DEFAULT = 0;

    public int mode = MODE_DEFAULT;
    private int xOffset;

    public BgPopup(Activity activity) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContent(View content) {
        setContentView(content);
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void showAt(View anchor, int gravity, float x, int y) {
        super.showAt(anchor, gravity, x + xOffset, y);
    }
}
