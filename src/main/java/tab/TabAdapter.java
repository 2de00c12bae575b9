package tab;

import android.content.Context;

import tabs.IndicatorAdapter;
import tabstyle.IndicatorConfig;

/**
 * The tabs of an indicator whose count and titles a subclass gives (getCount, getTitle). It also
 * keeps the colours of the selected and other titles, the selected tab, and the style of the line
 * under it; the KwIndicator itself colours its titles for the app's look.
 */
public abstract class TabAdapter extends IndicatorAdapter {
    private int selectedColorRes;
    private int normalColorRes;
    private int currentIndex;

    public TabAdapter(Context context) {
        super(null, 0f, 0f);
    }

    /**
     * The style of the line under the selected tab.
     */
    protected abstract IndicatorConfig createIndicatorConfig();

    /**
     * The colour resource of the selected title.
     */
    public void setSelectedColor(int colorRes) {
        selectedColorRes = colorRes;
    }

    /**
     * The colour resource of the other titles.
     */
    public void setNormalColor(int colorRes) {
        normalColorRes = colorRes;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
