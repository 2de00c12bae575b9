/*
 * Backs the VIP song-list grid. The fragment appends pages of rows, and each row shows either a
 * playlist's cover, name and play/pause icon or, for an ad item, a banner in their place. The
 * constructor registers a player-state listener on the PlayerStateManager singleton, which calls
 * back into updatePlayingState to redraw rows tied to the current playlist; release drops that
 * registration. Theme changes travel as payload 0, so bound rows only recolor their title instead
 * of reloading covers or banners.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;

import logging.Logger;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import banner.AdLoader;

import theme.ThemeManager;

import image.ImageLoader;
import image.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP歌单列表adapter
 */
class VipSongListAdapter extends BaseRecyclerAdapter {

    /**
     * Rows in display order; getItem and getItemCount read only this list, so an ad row placed at
     * the front by the fragment shifts every playlist's position by one.
     */
    private List<VipSongListInfo> items = new ArrayList<>();
    private List<VipSongListInfo> cachedItems = new ArrayList<>();

    private final KwRequestOptions coverOptions;

    private boolean darkMode;
    /**
     * Id of the last bound row that matched the playing pre-play list, -1 until one is found; it
     * is kept so the row that was playing is also redrawn once playback moves elsewhere.
     */
    private long playingSongId = -1L;

    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    private ItemClickListener itemClickListener;

    public VipSongListAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.requireContext();
        int radiusAlbumCover = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        this.coverOptions = ImageLoader.defaultOptions()
                .transform(new RoundedCornerTransform(fragment.requireContext(), radiusAlbumCover));
        playerStateListener = new VipSongListStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    /**
     * Redraws only rows matching either the playlist now being played or the id recorded at the
     * last bind. A full rebind follows, so the icon flips between play and pause. Example: with
     * playingSongId 42 and list 7 starting, rows for 42 and 7 are both redrawn.
     */
    private void updatePlayingState(PlayerState state) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                VipSongListInfo songList = items.get(i);
                if (PlayerStateManager.getInstance().isPlayingPrePlayList(songList.getId()) || playingSongId == songList.getId()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setResumed(boolean resumed) {
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_radio_audio;
        if (DeviceUtils.isVerticalScreen()) {
            layoutId = R.layout.item_radio_audio_vertical;
        }

        View layout = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);
        // The holder keeps the listener passed here, so setItemClickListener has to be called
        // before rows are created; a listener set later only reaches holders made afterwards.
        return new VipSongListViewHolder(layout, coverOptions, itemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A position of -1 has no item, and getItem would throw on it.
        if (position == -1) {
            return;
        }

        super.onBindViewHolder(holder, position);
        VipSongListViewHolder viewHolder = (VipSongListViewHolder) holder;
        VipSongListInfo song = getItem(position);
        // An empty payload list means a full bind; payload 0, sent by setDarkMode, only repaints
        // the title and leaves cover and banner requests alone.
        if (payloads.isEmpty()) {
            viewHolder.bind(song, fragment.requireContext(), darkMode);
        } else if (payloads.contains(0)) {
            viewHolder.setTitleColor(darkMode);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendSongs(KwList<VipSongListInfo> data) {
        Logger.info("VipSongListAdapter", "setData " + data.getTotal());
        // The inserted range starts at the old count: with 30 rows present and 30 arriving, rows
        // 30 to 59 are announced.
        int insertStart = getItemCount();
        items.addAll(data.getList());
        notifyItemRangeInserted(insertStart, data.getList().size());
    }

    /**
     * Sends no change notification of its own.
     */
    public void clearItems() {
        cachedItems.clear();
        items.clear();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        // Payload 0 over every row: with 12 rows, positions 0 to 11 each reach onBindViewHolder
        // with payloads containing 0.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    public static void onPlayerStateChanged(VipSongListAdapter adapter, PlayerState state) {
        adapter.updatePlayingState(state);
    }

    /**
     * Removes the listener registered in the constructor; until then the singleton keeps this
     * adapter reachable through it.
     */
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    public class VipSongListViewHolder extends BaseViewHolder {
        private View coverContainer;
        private ImageView coverView;
        private TextView nameView;
        private ImageView playIcon, playIcon2;
        private BannerRecyclerView adBanner;
        private ImageView recommendLabel;

        private KwRequestOptions coverOptions;

        public VipSongListViewHolder(View itemView, KwRequestOptions coverOptions, ItemClickListener l) {
            super(itemView);
            coverContainer = (ViewGroup) itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playIcon = itemView.findViewById(R.id.iv_play1);
            playIcon2 = itemView.findViewById(R.id.iv_play2);
            adBanner = itemView.findViewById(R.id.vip_song_list_ad);
            recommendLabel = (ImageView) itemView.findViewById(R.id.iv_recom_songlist_lable);

            playIcon.setOnClickListener(view -> onPlayButtonClick(l, view));

            this.coverOptions = coverOptions;
        }

        private void onPlayButtonClick(ItemClickListener l, View view) {
            // NO_POSITION comes back while the row is being removed or not yet laid out, and the
            // tap is dropped then.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                l.onItemPlay(position);
            }
        }

        private void setTitleColor(boolean darkMode) {
            if (darkMode) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), nameView);
            }
        }

        public void bind(VipSongListInfo item, Context context, boolean darkMode) {
            // Ad rows load their banner from the item's ad data and hide cover and name; the else
            // branch makes them visible again when a recycled holder shows a playlist.
            if (item instanceof VipAdQukuItem) {
                VipAdQukuItem vipAdQukuItem = (VipAdQukuItem) item;
                AdLoader.getInstance().loadBanner(adBanner, context, AdType.VIP_BANNER, vipAdQukuItem.getAdData());
                adBanner.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                coverContainer.setVisibility(View.GONE);
            } else {
                adBanner.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                coverContainer.setVisibility(View.VISIBLE);
                ImageView album_cover = coverView;
                nameView.setText(item.getName());
                TextViewUtil.setDescription(itemView, item.getName());
                TextViewUtil.log("VipSongListAdapter", item.getName());

                String imgUrl = item.getPic();

                ImageLoader.with(fragment).load(imgUrl)
                        .apply(coverOptions)
                        .into(album_cover);

                // 设置页面暗色模式
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), nameView);

                // Shows pause for the playlist currently in the pre-play queue and records its id,
                // so a later state change also redraws this row when it stops being current.
                if (PlayerStateManager.getInstance().isPlayingPrePlayList(item.getId())) {
                    playingSongId = item.getId();
                    playIcon.setImageResource(R.drawable.icon_pause);
                } else {
                    playIcon.setImageResource(R.drawable.icon_play);
                }

            }
            // Runs for both row kinds and sets the final title color, replacing the deep color set
            // above when darkMode is false.
            setTitleColor(darkMode);
        }
    }

    @Override
    public VipSongListInfo getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemPlay(int position);
    }


}
