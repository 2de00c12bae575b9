package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The collapsing header of the detail pages (album, song list) in the portrait layouts.
 */
public class DetailPageCollapsingLayout extends CollapsingToolbarLayout {

    public DetailPageCollapsingLayout(Context context) {
        super(context);
    }

    public DetailPageCollapsingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
