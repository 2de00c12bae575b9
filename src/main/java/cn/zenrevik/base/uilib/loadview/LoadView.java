package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The loading spinner: an image whose drawable (an animated rotate) is started and stopped by
 * its owner.
 */
public class LoadView extends ImageView {
    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
