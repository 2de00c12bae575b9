package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;

/**
 * The loading row of wide screens: the text beside the spinner.
 */
public class LoadingFooterCompact extends LoadingFooter {
    public LoadingFooterCompact(Context context) {
        super(context, HORIZONTAL);
    }
}
