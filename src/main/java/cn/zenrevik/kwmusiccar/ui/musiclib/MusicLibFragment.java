/*
 * Inflates the library layout and fits its rv_content list with a grid and a MusicLibAdapter bound
 * to this fragment.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MusicLibAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The music library: a grid of song lists.
 */
public class MusicLibFragment extends BaseKuwoFragment {
    private MusicLibAdapter adapter;

    public MusicLibFragment() {
        setContentLayout(R.layout.fragment_music_lib);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView grid = view.findViewById(R.id.rv_content);
        // Four columns, scrolling vertically, whatever the screen orientation.
        grid.setLayoutManager(new KwGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        adapter = new MusicLibAdapter(this);
        grid.setAdapter(adapter);
    }
}
