/*
 * Supplies a RecyclerView with one row per hi-res module, showing the module's cover with rounded
 * corners, its name, and a play or pause icon. The icon depends on whether PlayerStateManager
 * reports that module's pre-play list as playing. setData fills the list and rebuilds every row.
 * setNightMode sends payload 0 so that bound rows only recolour their name. A player-state
 * listener is registered with the shared PlayerStateManager in the constructor, and
 * unregisterListener must be called to remove it. A tap on a row's play button reaches the
 * ItemPlayListener with that row's current adapter position.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.host.AccountManagerKt;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import image.RoundedCornerTransform;
import logging.Logger;
import playstate.PlayerStateListener;
import theme.ThemeManager;

public class HiResAlbumAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "a";

    /**
     * Read at bind time, so rows created after setNightMode pick up the current mode without
     * another notify.
     */
    private boolean nightMode;

    /**
     * allModules holds the modules last passed to setData. displayModules is the list that
     * rows and positions read from.
     */
    private List<HiResZone.HiResModule> allModules = new ArrayList<>();
    /**
     * setData copies allModules into this list, so both lists hold the same items after each call;
     * getItemCount and getItem read only this one.
     */
    private List<HiResZone.HiResModule> displayModules = new ArrayList<>();
    /**
     * Built once in the constructor and handed to every view holder, so all covers share the same
     * rounded-corner transform.
     */
    private final KwRequestOptions requestOptions;
    /**
     * Kept in a field so that unregisterListener removes the same instance that the constructor
     * added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    /**
     * 点击单项的播放按钮
     */
    public interface ItemPlayListener {
        /**
         * The position is the holder's binding adapter position and is never
         * RecyclerView.NO_POSITION.
         */
        void onPlayClick(int position);
    }

    /**
     * Each view holder captures this value when it is created, so holders created before
     * setItemPlayListener keep the listener they were built with.
     */
    private ItemPlayListener itemPlayListener;

    public HiResAlbumAdapter(Fragment fragment) {
        super(fragment);
        // requireContext throws if the fragment is not attached, so the adapter must be built from
        // an attached fragment.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.getInstance().defaultOptions().transform(new RoundedCornerTransform(fragment.requireContext(), radius));
        playerStateListener = new PlayerStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        HiResAlbumViewHolder viewHolder = (HiResAlbumViewHolder) holder;
        // An empty payload list means a full bind. Payload 0 comes only from setNightMode and
        // recolours the name without reloading the cover; any other payload gets nothing beyond
        // the base bind.
        if (payloads.isEmpty()) {
            viewHolder.bindData(getItem(position), nightMode, fragment);
        } else if (payloads.contains(0)) {
            viewHolder.updateTextColor(nightMode);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The display config may supply its own holder for this adapter; only a null result falls
        // back to the default row.
        BaseViewHolder holder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        // Inflated with the application context and not the parent's, and attached later by
        // RecyclerView because attachToRoot is false.
        return new HiResAlbumAdapter.HiResAlbumViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false), requestOptions, itemPlayListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<HiResZone.HiResModule> albumInfos) {
        // Both lists are cleared and refilled from albumInfos, so later changes to the caller's
        // list do not alter the rows. albumInfos must not be null.
        allModules.clear();
        allModules.addAll(albumInfos);
        displayModules.clear();
        displayModules.addAll(allModules);
        Logger.info(TAG, "setData " + albumInfos.size());
        notifyDataSetChanged();
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
        // Payload 0 matches the check in onBindViewHolder. For example, with 6 rows this is
        // notifyItemRangeChanged(0, 6, 0), and each bound row only runs updateTextColor.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    /**
     * A static hook that forwards a player state change to the given adapter instance.
     */
    public static void onPlayerStateChanged(HiResAlbumAdapter adapter, PlayerState playerState) {
        adapter.refreshPlayState(playerState);
    }

    /**
     * The state itself is ignored: every row rebinds and recomputes its play or pause icon from
     * PlayerStateManager.
     */
    private void refreshPlayState(PlayerState state) {
        // 全部刷新
        notifyDataSetChanged();
    }

    /**
     * Must be called when the adapter is discarded; otherwise PlayerStateManager keeps holding the
     * listener and, through it, this adapter.
     */
    public void unregisterListener() {
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return displayModules.size();
    }

    @Override
    public HiResZone.HiResModule getItem(int position) {
        return displayModules.get(position);
    }

    public void setItemPlayListener(ItemPlayListener itemPlayListener) {
        this.itemPlayListener = itemPlayListener;
    }


    public static class HiResAlbumViewHolder extends BaseViewHolder {

        private View layoutCover;
        private ImageView coverView;
        private TextView nameView;
        private ImageView recomLabel;
        private ImageView playButton;
        private ImageView playButton2;

        private KwRequestOptions requestOptions;

        public HiResAlbumViewHolder(@NonNull View itemView, KwRequestOptions requestOptions, ItemPlayListener itemPlayListener) {
            super(itemView);
            layoutCover = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            playButton2 = itemView.findViewById(R.id.iv_play2);
            recomLabel = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.requestOptions = requestOptions;
            // Only the first play button forwards clicks to the listener.
            playButton.setOnClickListener(v -> onPlayClicked(itemPlayListener, v));
        }

        private void onPlayClicked(ItemPlayListener itemPlayListener, View v) {
            int position = getBindingAdapterPosition();
            // The position is NO_POSITION while the row has no bound adapter position, for example
            // during removal, and the click is dropped in that case.
            if (position != RecyclerView.NO_POSITION)
                itemPlayListener.onPlayClick(position);
        }

        /**
         * 加载数据：封面、名字、播放中
         *
         * @param data 专辑信息
         */
        public void bindData(HiResZone.HiResModule data, boolean nightMode, Fragment fragment) {
            ImageView coverView = this.coverView;
            nameView.setText(data.getName());
            TextViewUtil.setDescription(itemView, data.getName());
            TextViewUtil.log(TAG, data.getName());
            String url = data.getImageUrl();
            ImageLoader.with(fragment).load(url).apply(requestOptions).into(coverView);
            // This colour is overwritten by updateTextColor at the end of the bind, so the final
            // colour depends only on nightMode.
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            // The icon shows pause when this module's id is the pre-play list that is playing, and
            // play otherwise.
            if (PlayerStateManager.getInstance().isPlayingPrePlayList(data.getId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
            updateTextColor(nightMode);
        }

        /**
         * Night mode uses deep_text_c1 and day mode uses shallow_text_c1; called from both the
         * full bind and the payload-only update.
         */
        public void updateTextColor(boolean nightMode) {
            if (nightMode) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), nameView);
            }
        }
    }
}
