package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;

/**
 * The loading row of vertical screens: the text under the spinner.
 */
public class LoadingFooterView extends LoadingFooter {
    public LoadingFooterView(Context context) {
        super(context, VERTICAL);
    }
}
