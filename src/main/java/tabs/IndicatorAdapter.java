package tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the tabs of a KwIndicator and the text sizes of a tab and of the selected tab.
 */
public class IndicatorAdapter {
    private final List<String> titles;
    private float textSize;
    private float selectedTextSize;

    public IndicatorAdapter(List<String> titles, float textSize, float selectedTextSize) {
        this.titles = titles == null ? new ArrayList<>() : titles;
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
    }

    public int getCount() {
        return titles.size();
    }

    public CharSequence getTitle(int position) {
        return titles.get(position);
    }

    public void setTextSize(float textSize, float selectedTextSize) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
    }

    /**
     * In pixels.
     */
    public float getTextSize(boolean selected) {
        return selected ? selectedTextSize : textSize;
    }
}
