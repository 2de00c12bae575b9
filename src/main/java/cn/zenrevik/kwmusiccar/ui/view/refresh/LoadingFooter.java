package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The row at the end of a list that shows more is loading: a spinner and a text.
 */
public abstract class LoadingFooter extends LinearLayout {
    private final TextView text;

    protected LoadingFooter(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText(R.string.loading_more);
        addView(text);
    }

    public void applyTheme(boolean isDeep) {
        text.setTextColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
    }
}
