/*
 * Shows song list cards, each with a cover, a name and a play button, and keeps the buttons in
 * step with playback. The constructor registers a player-state listener built around this adapter,
 * and onPlayerStateChanged redraws every row; onDetach removes that listener once the owning
 * screen is done. Binding shows a pause icon on the list that is currently playing, and taps are
 * passed to OnPlayClickListener with the row position. Data comes in through setSongs and the text
 * colour through setDarkMode.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import image.ImageLoader;
import image.RoundedCornerTransform;
import app.launch.BaseRecyclerAdapter;
import logging.Logger;
import theme.ThemeManager;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter2 extends BaseRecyclerAdapter {
    private static final String TAG = "y0";
    /**
     * Replaced by reference in setSongs.
     */
    private List<SongListInfo> songs = new ArrayList<>();
    /**
     * Centre-cropped covers whose corners are rounded by the songlist_cover_radius dimension.
     */
    private KwRequestOptions coverOptions;
    /**
     * Starts from the theme's deep mode at construction and then changes only through setDarkMode.
     */
    private boolean darkMode;
    private OnPlayClickListener onPlayClickListener;

    /**
     * Kept so that onDetach removes the same instance the constructor added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    public SongListAdapter2(Fragment fragment) {
        super(fragment);
        int cornerRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        darkMode = ThemeManager.getInstance().isDeepMode();
        coverOptions = ImageLoader.defaultOptions()
                .centerCrop()
                .transform(new RoundedCornerTransform(fragment.requireContext(), cornerRadius));
        playerStateListener = new SongListStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    /**
     * Static entry point that lets an outside listener redraw this adapter; the state argument is
     * not used by the refresh.
     */
    public static void onPlayerStateChanged(SongListAdapter2 adapter, PlayerState state) {
        adapter.refresh(state);
    }

    /**
     * Rebinds all rows so each play button checks again whether its list is playing.
     */
    private void refresh(PlayerState state) {
        notifyDataSetChanged();
    }

    /**
     * Pairs with the registration in the constructor. Without this call, the listener stays
     * registered with the manager.
     */
    public void onDetach() {
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface OnPlayClickListener {
        void onPlay(int position);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongListViewHolder viewHolder = (SongListViewHolder) holder;
        SongListInfo item = getItem(position);

        ImageView coverView = viewHolder.coverView;

        viewHolder.nameView.setText(item.getName());
        if (darkMode) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameView);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameView);
        }
        // Uses picUrl, falling back to imageUrl only when picUrl is null or empty.
        String kuwoImg =
                TextUtils.isEmpty(item.getPicUrl()) ?
                        item.getImageUrl() : item.getPicUrl();
        ImageLoader.with(fragment).load(kuwoImg)
                .apply(coverOptions)
                .into(coverView);
        // A list shows the pause icon when the player reports it is playing the list with this
        // item's id.
        if (PlayerStateManager.getInstance().isPlayingPrePlayList(item.getId())) {
            viewHolder.playButton.setImageResource(R.drawable.icon_pause);
        } else {
            viewHolder.playButton.setImageResource(R.drawable.icon_play);
        }
        // A new listener is set on each bind and captures that bind's position.
        // setOnPlayClickListener must have been called before any tap.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClickListener.onPlay(position);
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card layout is chosen by screen orientation when the holder is created.
        if (DeviceUtils.isVerticalScreen()) {
            return new SongListViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail_ver, parent, false));
        } else {
            return new SongListViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail, parent, false));
        }
    }

    /**
     * Keeps the caller's list by reference, logs its size and rebinds every row.
     */
    public void setSongs(List<SongListInfo> songs) {
        this.songs = songs;
        Logger.info(TAG, "setData " + songs.size());
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row only when the flag actually changes.
     */
    public void setDarkMode(boolean darkMode) {
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public SongListInfo getItem(int position) {
        return songs.get(position);
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    public static class SongListViewHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;

        public SongListViewHolder(View root) {
            super(root);
            coverView = root.findViewById(R.id.iv_item_cover);
            nameView = root.findViewById(R.id.tv_item_name);
            playButton = root.findViewById(R.id.iv_play1);
        }
    }
}
