/*
 * Local-music version of the song list page. It reports its own page name and, after the parent
 * has built its view, sets the bottom margin of the in_layout_state view to zero.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccarxsd.R;

public class LocalHomeMusicListFragment extends MusicListFragment {

    @Override
    public String getPageName() {
        return "LocalMusic";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View outPlayRect = view.findViewById(R.id.in_layout_state);
        if (outPlayRect != null) {
            ViewGroup.LayoutParams layoutParams = outPlayRect.getLayoutParams();
            // Only margin-capable params carry bottomMargin, so other types are left alone;
            // setLayoutParams reapplies them so the change takes effect.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                outPlayRect.setLayoutParams(layoutParams);
            }
        }
    }
}
