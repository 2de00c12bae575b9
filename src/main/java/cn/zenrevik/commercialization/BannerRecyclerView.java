package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list that shows ad banners in a page.
 */
public class BannerRecyclerView extends RecyclerView {
    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
