package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The row at the end of a list that shows more is loading: a spinner and a text.
 */
public abstract class LoadingFooter extends LinearLayout {
    protected LoadingFooter(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading_more);
        addView(text);
    }
}
