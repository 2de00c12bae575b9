package playpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * Fits the player page to a very wide ("grand") screen: the cover areas take 40 % of the page's
 * height, so they grow with the screen.
 */
public final class GrandLayoutAdapter {
    private GrandLayoutAdapter() {
    }

    public static void adapt(Fragment fragment, View root) {
        int height = fragment.getResources().getDisplayMetrics().heightPixels;
        int size = height * 2 / 5;
        resize(root.findViewById(R.id.iv_cover_layout), size);
        resize(root.findViewById(R.id.iv_vinyl_cover_layout), size);
    }

    private static void resize(View view, int size) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }
    }
}
