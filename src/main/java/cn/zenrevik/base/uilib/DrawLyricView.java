package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lyric area of the player page. The page uses it as the spectrum's host and to size the
 * spectrum popup; it follows the deep or shallow look, and release ends its drawing.
 */
public class DrawLyricView extends View {
    private boolean deep;

    public DrawLyricView(Context context) {
        super(context);
    }

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeepMode(boolean isDeep) {
        if (deep != isDeep) {
            deep = isDeep;
            invalidate();
        }
    }

    public void release() {
        getOverlay().clear();
    }
}
