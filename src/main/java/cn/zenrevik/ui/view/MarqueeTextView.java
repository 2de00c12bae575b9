/*
 * A single-line text view that scrolls its text in an endless marquee while selected;
 * setMarqueeEnabled switches the selection.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls sideways while its marquee is enabled.
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void setMarqueeEnabled(boolean enabled) {
        setSelected(enabled);
    }
}
