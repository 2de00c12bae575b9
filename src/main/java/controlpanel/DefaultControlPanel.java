package controlpanel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The cross-client tip over a tip view of the play bar (the view may be missing). It starts
 * hidden; hideVolume tells whether the volume part of the tip is left out.
 */
public class DefaultControlPanel implements PlayControlPanel {
    private final Context context;
    private final View tipView;
    private final boolean hideVolume;

    public DefaultControlPanel(Context context, View tipView, boolean isDeep, boolean hideVolume) {
        this.context = context;
        this.tipView = tipView;
        this.hideVolume = hideVolume;
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        setDeepMode(isDeep);
    }

    @Override
    public void setDeepMode(boolean isDeep) {
        if (tipView instanceof TextView) {
            ((TextView) tipView).setTextColor(context.getResources().getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        }
    }

    @Override
    public void setShown(boolean shown) {
        if (tipView != null) {
            tipView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
