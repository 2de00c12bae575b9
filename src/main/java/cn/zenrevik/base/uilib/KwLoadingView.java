/*
 * Its one constructor needs an AttributeSet, the form that layout inflation calls.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading spinner.
 */
public class KwLoadingView extends ProgressBar {
    public KwLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
