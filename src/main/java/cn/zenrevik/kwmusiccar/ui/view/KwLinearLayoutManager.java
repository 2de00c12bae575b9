/*
 * A LinearLayoutManager under the app's own type; the constructor passes orientation and reverse
 * flag on unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The app's linear layout manager.
 */
public class KwLinearLayoutManager extends LinearLayoutManager {
    public KwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
