/*
 * Fragment base that tracks whether its view is destroyed: the flag is set true in onDestroyView
 * and false again in onViewCreated. isFullScreen returns false by default, and subclasses may
 * override it.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

public class FullScreenFragment extends BaseKuwoFragment {
    private boolean destroyed;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
