package app.ui.adapter;

import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;

/**
 * The base of the song list adapters: it keeps the row that shows the song now playing, so the
 * list knows which holder carries the playing look.
 */
public abstract class BaseMusicAdapter extends BaseRecyclerAdapter {
    private MusicItemViewHolder playingHolder;

    public BaseMusicAdapter() {
    }

    public BaseMusicAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * The fragment the adapter was made for, or null for an adapter made without one.
     */
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Marks the holder as the one that shows the song now playing.
     */
    protected void markPlaying(MusicItemViewHolder holder) {
        playingHolder = holder;
    }
}
