/*
 * Builds IndicatorAdapter instances whose normal and selected text sizes come from dimension
 * resources; the vertical and horizontal variants differ only in which pair of dimensions they
 * read.
 */
package tabs;

import android.content.Context;

import java.util.List;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * Makes the tab title adapters of the portrait (vertical) and landscape (horizontal) layouts.
 */
public final class IndicatorFactory {
    private IndicatorFactory() {
    }

    public static IndicatorAdapter createVertical(Context context, List<String> titles) {
        // getDimension returns the size in pixels for the context's current display metrics.
        return new IndicatorAdapter(titles, context.getResources().getDimension(R.dimen.indicator_text_size_vertical),
                context.getResources().getDimension(R.dimen.indicator_text_size_vertical_selected));
    }

    public static IndicatorAdapter createHorizontal(Context context, List<String> titles) {
        return new IndicatorAdapter(titles, context.getResources().getDimension(R.dimen.indicator_text_size),
                context.getResources().getDimension(R.dimen.indicator_text_size_selected));
    }
}
