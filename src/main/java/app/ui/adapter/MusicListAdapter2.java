/*
 * Shows a song list in which each row has an index, name, artist, VIP and Hi-Res badges, a playing
 * indicator, and a download button whose label reflects the song's download state. setMusicList
 * replaces the adapter's own list and redraws. Each bind then reads theme mode from ThemeManager,
 * the current song from PlayerStateManager and play status from PlayerManager, so rows are only as
 * fresh as the last bind. Tapping the download button passes the row's Music to the registered
 * OnMusicClickListener. The row layout depends on DeviceUtils.isVerticalScreen, both when
 * inflating and when formatting the artist text.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import app.launch.BaseRecyclerAdapter;
import app.playback.MusicUtils;
import player.PlayerManager;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表适配器
 */
public class MusicListAdapter2 extends BaseRecyclerAdapter {
    /**
     * The adapter owns this list; setMusicList copies entries into it instead of keeping the
     * caller's list.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * Can be null; clicks are then ignored.
     */
    private OnMusicClickListener listener;

    public MusicListAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // 调用父类方法
        super.onBindViewHolder(holder, position);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        final Music music = getItem(position);
        // A null entry in the list is hidden rather than bound.
        if (music == null) {
            // The row view is hidden, not removed, so the item count and the numbering of later
            // rows stay the same.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Set back to visible because a recycled holder may have been hidden for a null entry.
        holder.itemView.setVisibility(View.VISIBLE);
        // 调整文本颜色
        if (music.isDisabled()) {
            // Disabled songs get the dimmed c4 color on all three texts and lose their download
            // button.
            if (ThemeManager.getInstance().isDeepMode()) {
                // 深色主题
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c4), musicViewHolder.nameText, musicViewHolder.indexText, musicViewHolder.artistText);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c4), musicViewHolder.nameText, musicViewHolder.indexText, musicViewHolder.artistText);
            }
            // 隐藏下载按钮
            ViewUtils.setVisibility(View.GONE, musicViewHolder.downloadIcon);
        } else {
            // Shown again because a holder recycled from a disabled song may have it hidden.
            ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.downloadIcon);
            if (ThemeManager.getInstance().isDeepMode()) {
                // 深色主题
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), musicViewHolder.nameText, musicViewHolder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.artistText, musicViewHolder.downloadIcon);
            } else {
                // 浅色主题
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), musicViewHolder.nameText, musicViewHolder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.downloadIcon, musicViewHolder.artistText);
            }
        }
        // 设置歌曲名称和歌手信息
        musicViewHolder.nameText.setText(music.name);
        // In landscape the artist follows the name on one line, so "Artist" becomes " - Artist";
        // in portrait it is shown as is.
        musicViewHolder.artistText.setText((DeviceUtils.isVerticalScreen() ? "" : " - ") + music.artist);
        // Positions are 0-based, and the shown index is 1-based: position 0 shows "1".
        musicViewHolder.indexText.setText("" + (position + 1));

        // 设置VIP图标
        if (music.isFree() || music.isDisabled() || music.isPaySong()) {
            // The VIP badge appears only when the song is neither free, disabled nor a paid song.
            musicViewHolder.vipImage.setVisibility(View.GONE);
        } else {
            musicViewHolder.vipImage.setVisibility(View.VISIBLE);
        }
        // 设置Hi-Res图标
        musicViewHolder.hiresImage.setVisibility(music.isHiRes() ? View.VISIBLE : View.GONE);

        // 设置播放状态
        if (PlayerStateManager.getInstance().isCurrentMusicPlaying(music)) {
            // 当前歌曲，隐藏序号显示播放图标
            musicViewHolder.indexText.setVisibility(View.GONE);
            // The playing indicator replaces the index number for the current song.
            musicViewHolder.playImage.setVisibility(View.VISIBLE);
            // 根据播放状态显示图标
            PlayProxy.Status state = PlayerManager.getMusicControl().getStatus();
            // A buffering song also gets the running animation, so it looks the same as one that
            // is playing.
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                musicViewHolder.playImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // This cast relies on anim_page_playing resolving to an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) musicViewHolder.playImage.getDrawable();
                // setOneShot(false) makes the animation loop until the drawable is replaced.
                anim.setOneShot(false);
                anim.start();
            } else {
                // When paused or stopped, the current song shows a still frame.
                musicViewHolder.playImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
        } else {
            musicViewHolder.indexText.setVisibility(View.VISIBLE);
            musicViewHolder.playImage.setVisibility(View.GONE);
            // Replacing the drawable on non-current rows stops a recycled holder from keeping a
            // running animation.
            musicViewHolder.playImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
        }

        // 显示按钮布局，隐藏收藏图标
        musicViewHolder.buttonLayout.setVisibility(View.VISIBLE);
        // The button row is always shown and the collect icon is always hidden; the MV icon is
        // looked up but never changed here.
        musicViewHolder.collectIcon.setVisibility(View.GONE);

        // 设置下载按钮点击事件
        musicViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The music captured here is the one bound at this time; a rebind replaces the
                // listener, so a recycled holder reports its new song.
                if (listener != null) {
                    listener.onMusicClick(music);
                }
            }
        });

        // 设置下载按钮文本
        if (MusicUtils.isDownloaded(music)) {
            // Checks run in order, so a downloaded song shows the success label even when it is
            // also a paid song or cannot be downloaded.
            musicViewHolder.downloadIcon.setText(R.string.play_download_success);
        } else if (music.isPaySong()) {
            musicViewHolder.downloadIcon.setText(R.string.play_download_pay);
        } else if (!music.canDownload()) {
            // Reached only by unpaid songs that canDownload() rejects.
            musicViewHolder.downloadIcon.setText(R.string.play_download_vip);
        } else {
            musicViewHolder.downloadIcon.setText(R.string.play_download);
        }

        // 设置分割线
        if (position == getItemCount() - 1) {
            // Only the last row drops its divider; in a list of 5, position 4 hides it.
            musicViewHolder.divider.setVisibility(View.GONE);
        } else {
            musicViewHolder.divider.setVisibility(View.VISIBLE);
            musicViewHolder.divider.setBackgroundResource(ThemeManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait uses a separate vertical row layout and keeps its background.
        if (DeviceUtils.isVerticalScreen()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list_vertical, parent, false);
            return new MusicViewHolder(view);
        }
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list, parent, false);
        MusicViewHolder holder = new MusicViewHolder(view);
        // In landscape the row background from the layout is removed.
        holder.itemView.setBackground(null);
        return holder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musicList) {
        // Clearing first means the adapter holds exactly the new list; a null argument fails at
        // addAll.
        this.musics.clear();
        this.musics.addAll(musicList);
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        // Throws for a position outside the list, so positions must come from getItemCount.
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * ViewHolder类
     */
    public static class MusicViewHolder extends BaseViewHolder {
        private TextView nameText;              // 歌曲名称
        private TextView artistText;            // 歌手名称
        private TextView indexText;             // 歌曲序号
        private ImageView hiresImage;           // Hi-Res图标
        private ImageView vipImage;             // VIP图标
        private ImageView playImage;            // 播放图标
        private IconFontTextView collectIcon;    // 收藏图标
        private View buttonLayout;             // 按钮布局
        private View divider;                    // 分割线
        private IconFontTextView mvIcon;         // MV图标
        private IconFontTextView downloadIcon;   // 下载图标

        public MusicViewHolder(View itemView) {
            super(itemView);
            // 初始化控件
            nameText = itemView.findViewById(androidx.media.R.id.text);
            indexText = itemView.findViewById(R.id.text_index);
            artistText = itemView.findViewById(R.id.text_artist);
            collectIcon = itemView.findViewById(R.id.iv_collect);
            divider = itemView.findViewById(R.id.diver);
            buttonLayout = itemView.findViewById(R.id.btn_linear);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            mvIcon = itemView.findViewById(R.id.iv_mv);
            vipImage = itemView.findViewById(R.id.img_vip);
            hiresImage = itemView.findViewById(R.id.img_hires);
            playImage = itemView.findViewById(R.id.img_play);
        }
    }

    // 点击监听器接口
    public interface OnMusicClickListener {
        /**
         * Called with the row's Music when its download button is tapped.
         */
        void onMusicClick(Music music);
    }

    // 设置点击监听器
    public void setOnMusicClickListener(OnMusicClickListener listener) {
        // Replaces any earlier listener; pass null to stop receiving clicks.
        this.listener = listener;
    }
}
