/*
 * Draws the rows of the HiRes song list from its own copy of the songs, which replaceMusicList
 * fills. Each bind sets the row's colours, one-based index, VIP and HiRes badges, play indicator,
 * favorite button and download label from the song and the current player state. Changing the
 * theme or replacing the list redraws every row. The download button forwards to the
 * OnMusicActionListener set by the owner, while the favorite button calls MusicUtils directly.
 * Rows come from displayConfig's factory when it supplies one, otherwise from MusicViewHolder.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;
import app.ui.adapter.BaseMusicAdapter;
import app.ui.adapter.MusicItemViewHolder;
import app.playback.MusicUtils;

import player.PlayerManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import app.host.AccountManagerKt;

public class MusicListAdapter extends BaseMusicAdapter {
    private static final String TAG = "a";

    /**
     * A separate copy, so the presenter's list can change without affecting the rows until
     * replaceMusicList is called.
     */
    private List<Music> musicList = new ArrayList<>();
    private boolean deepTheme;
    private boolean editMode = false;
    private OnMusicActionListener actionListener;

    /**
     * The owner fragment is passed to the base adapter, which uses it to resolve string resources
     * for the favorite button.
     */
    public MusicListAdapter(Fragment owner) {
        super(owner);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        MusicViewHolder holder = (MusicViewHolder) h;
        Music music = getItem(position);
        // Disabled songs dim all four texts to the c4 colour. Enabled songs use the primary colour
        // for title and index and the secondary colour for artist and download.
        if (music.isDisabled()) {
            if (isDeepTheme()) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c4), holder.titleText, holder.indexText, holder.artistText, holder.downloadIcon);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c4), holder.titleText, holder.indexText, holder.downloadIcon, holder.artistText);
            }
        } else {
            if (isDeepTheme()) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), holder.titleText, holder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.artistText, holder.downloadIcon);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), holder.titleText, holder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.downloadIcon, holder.artistText);
            }
        }
        holder.titleText.setText(music.name);
        TextViewUtil.setDescription(holder.itemView, music.name);
        TextViewUtil.log(TAG, music.name);
        holder.artistText.setText(" - " + music.artist);
        // The index is one-based, so position 0 shows "1".
        holder.indexText.setText(position + 1 + "");

        // The VIP badge shows only for songs that are not free, not disabled and not pay songs.
        if (!(music.isFree()) && !(music.isDisabled()) && !(music.isPaySong())) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        holder.hiresIcon.setVisibility(music.isHiRes() ? View.VISIBLE : View.GONE);

        // Decides if this row is the song the player currently holds; bindPlayState then picks the
        // icon or the index.
        if (PlayerStateManager.getInstance().isCurrentMusicPlaying(music)) {
            holder.bindPlayState(this, deepTheme, music, true, position);
        } else {
            holder.bindPlayState(this, deepTheme, music, false, position);
        }

        // Only enabled songs with a positive rid get a favorite button; all others hide it.
        if (music.rid > 0 && !music.isDisabled()) {
            holder.collectIcon.setVisibility(View.VISIBLE);

            // A favorited song uses the unfavorite colour with the collected text; otherwise the
            // like text uses the theme's secondary colour.
            if (MusicUtils.isFavoriteSimple(music)) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite), holder.collectIcon);
                holder.collectIcon.setText(fragment.requireContext().getResources().getString(R.string.collected));
            } else {
                holder.collectIcon.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
                if (isDeepTheme()) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.collectIcon);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.collectIcon);
                }
            }
            holder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicUtils.toggleFavoriteIfAllowed(music, 11);
                }
            });
        } else {
            holder.collectIcon.setVisibility(View.GONE);
        }
        // The listener is read at click time, so a listener set after binding still receives the
        // click.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onMusicAction(music);
                }
            }
        });

        // Edit mode shows the delete label. Otherwise the first match wins: disabled feature hides
        // the button, then downloaded, pay song, not downloadable (VIP label), and finally the
        // plain download label.
        if (isEditMode()) {
            holder.downloadIcon.setText(R.string.del);
        } else {
            if (MusicUtils.isFeatureDisabled()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (MusicUtils.isDownloaded(music)) {
                holder.downloadIcon.setText(R.string.play_download_success);
            } else if (music.isPaySong()) {
                holder.downloadIcon.setText(R.string.play_download_pay);
            } else if (!music.canDownload()) {
                holder.downloadIcon.setText(R.string.play_download_vip);
            } else {
                holder.downloadIcon.setText(R.string.play_download);
            }
        }

        // The last row hides its divider; with 5 songs, position 4 has none and positions 0 to 3
        // show one in the theme's tint.
        if (position == getItemCount() - 1) {
            ViewUtils.setVisibility(View.GONE, holder.divider);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.divider);
            ViewUtils.setBackgroundResource(isDeepTheme() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10, holder.divider);
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The display config may supply its own holder; when it returns null, the default row
        // layout is inflated.
        BaseRecyclerAdapter.BaseViewHolder holder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        return new MusicListAdapter.MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list, parent, false));
    }

    /**
     * Copies the given songs rather than keeping the list, then redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void replaceMusicList(List<Music> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public static class MusicViewHolder extends MusicItemViewHolder {
        private View divider;

        public MusicViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.diver);
        }

        /**
         * The active row swaps its index for the play icon. It loops the animation while the
         * player is PLAYING or BUFFERING and shows a still frame otherwise. An inactive row shows
         * its index, resets the icon and clears its background.
         */
        public void bindPlayState(BaseMusicAdapter adapter, boolean deepThemeMode, Music music, boolean isActive, int listIndex) {
            if (isActive) {
                indexText.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
                }
            } else {
                indexText.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
                itemView.setBackground(null);
            }
        }
    }

    /**
     * Stores the theme flag and redraws every row, since onBindViewHolder picks all its colours
     * from it.
     */
    public void setDeepTheme(boolean deepTheme) {
        this.deepTheme = deepTheme;
        notifyDataSetChanged();
    }

    private boolean isDeepTheme() {
        return deepTheme;
    }

    public interface OnMusicActionListener {
        void onMusicAction(Music music);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setActionListener(OnMusicActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
