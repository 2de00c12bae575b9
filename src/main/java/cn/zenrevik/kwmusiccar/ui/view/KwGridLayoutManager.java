/*
 * A GridLayoutManager under the app's own type; the constructor passes span count, orientation and
 * reverse flag on unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The app's grid layout manager.
 */
public class KwGridLayoutManager extends GridLayoutManager {
    public KwGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
