/*
 * Lays a two-line, end-ellipsized text beside a fixed "more" label in one horizontal row aligned
 * to the bottom, so the label sits level with the last visible line. setContent fills the text,
 * setOnExpandClickListener routes taps on both children to one listener, and setDeepMode recolours
 * them. The constructor applies the theme's mode only once, so a later mode change needs its own
 * call to setDeepMode.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * A description cut to a few lines with a "more" label after it; a tap on either goes to the
 * expand listener, which shows the whole text.
 */
public class ScrollExpandTextView extends LinearLayout {
    /**
     * Lines of text shown before the rest is cut with an ellipsis.
     */
    private static final int MAX_LINES = 2;

    private final TextView contentText;
    private final TextView moreText;

    public ScrollExpandTextView(Context context) {
        this(context, null);
    }

    public ScrollExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        contentText = new TextView(context);
        contentText.setMaxLines(MAX_LINES);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        moreText = new TextView(context);
        moreText.setText(R.string.expand_more);
        // Zero width with weight 1 gives the text whatever width the label leaves, so a long text
        // is ellipsized instead of pushing the label out of the row.
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(moreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setDeepMode(ThemeManager.getInstance().isDeepMode());
    }

    public void setContent(String content) {
        // Null shows as empty text; trimming drops surrounding whitespace, such as a trailing
        // newline that would otherwise use one of the two lines.
        contentText.setText(content == null ? "" : content.trim());
    }

    public void setOnExpandClickListener(View.OnClickListener listener) {
        contentText.setOnClickListener(listener);
        moreText.setOnClickListener(listener);
    }

    /**
     * Colours the text for the deep or the shallow look.
     */
    public void setDeepMode(boolean deep) {
        // The body takes the mode's c2 colour and the label the mode's main text colour, so the
        // label stands apart from the text.
        contentText.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        moreText.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text));
    }
}
