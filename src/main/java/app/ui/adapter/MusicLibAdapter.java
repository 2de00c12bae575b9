/*
 * Shows song lists as rows with a cover and a name, using a SongListInfo whose item type is -1001
 * as a loading-footer sentinel. The constructor builds one set of rounded-corner image request
 * options, which every cover load in onBindViewHolder reuses. addLoadingFooter and
 * removeLoadingFooter check for the sentinel only at the last index, and isLoadMore reports
 * whether a given position holds it. setSongLists takes the caller's list by reference, so the
 * footer methods edit that same list.
 */
package app.ui.adapter;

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
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooterCompact;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooterView;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class MusicLibAdapter extends BaseRecyclerAdapter {

    private List<SongListInfo> songLists = new ArrayList<>();
    /**
     * Logs under MusicLibFragment's simple name, so this adapter's messages share the fragment's
     * tag.
     */
    private static final String TAG = MusicLibFragment.class.getSimpleName();
    private KwRequestOptions requestOptions;

    public MusicLibAdapter(Fragment fragment) {
        super(fragment);
        // The radius is dimension x6 in pixels; fragment.getContext() is null when the fragment is
        // not attached, so the adapter must be built while it is attached.
        int cornerRadius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.x6);
        requestOptions = ImageLoader.getInstance().defaultOptions()
                .transform(new RoundedCornerTransform(fragment.getContext(), cornerRadius));
    }

    @Override
    public int getItemCount() {
        return songLists.size();
    }

    @Override
    public SongListInfo getItem(int position) {
        return songLists.get(position);
    }

    // -1001 marks the loading footer, -1000 a normal song list item
    @Override
    public int getItemViewType(int position) {
        if (songLists.get(position).getItemType() == -1001) {
            return -1001;
        }
        return -1000;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1001) {
            LoadingFooter footer;
            // Portrait uses the full LoadingFooterView and landscape the compact one; inside the
            // footer the holder's lookups find nothing, which is harmless because footer rows
            // return before those views are used.
            if (DeviceUtils.isVerticalScreen()) {
                footer = new LoadingFooterView(parent.getContext());
            } else {
                footer = new LoadingFooterCompact(parent.getContext());
            }
            return new MusicLibViewHolder(footer);
        }
        return new MusicLibViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_base_quku, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // -1 is RecyclerView's NO_POSITION, so the row is skipped before any binding.
        if (position == -1) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);

        if (getItemViewType(position) == -1001) {
            return;
        }

        MusicLibViewHolder holder = (MusicLibViewHolder) viewHolder;
        SongListInfo list = getItem(position);

        ImageView coverView = holder.coverView;

        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), holder.nameView);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), holder.nameView);
        }

        holder.nameView.setText(list.getName());
        TextViewUtil.setDescription(holder.itemView, list.getName());
        TextViewUtil.log(TAG, list.getName());


        String cover = list.getImageUrl();
        // Loading through ImageLoader.with(fragment) ties the request to that fragment; the shared
        // requestOptions adds the rounded corners.
        ImageLoader.with(fragment)
                .load(cover)
                .apply(requestOptions)
                .into(coverView);
    }

    public void setSongLists(List<SongListInfo> songListInfo) {
        // The caller's list is stored by reference, and addLoadingFooter and removeLoadingFooter
        // later modify that same list.
        this.songLists = songListInfo;
        Logger.info(TAG, "setData " + songListInfo.size());
        notifyDataSetChanged();
    }

    /**
     * With 10 lists the sentinel goes in at index 10 and notifyItemInserted(10) fires; a second
     * call sees it last and returns.
     */
    public void addLoadingFooter() {
        if (songLists != null && songLists.size() > 0) {
            if (songLists.get(songLists.size() - 1).getItemType() == -1001) {
                return;
            }
        }
        SongListInfo item = new SongListInfo();
        item.setItemType(-1001);
        songLists.add(item);
        notifyItemInserted(songLists.size() - 1);
    }

    public void removeLoadingFooter() {
        // Only a sentinel at the end is removed, and only that position is notified.
        if (songLists == null || songLists.size() == 0) {
            return;
        }
        if (songLists.get(songLists.size() - 1).getItemType() != -1001) {
            return;
        }
        int position = songLists.size() - 1;
        songLists.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Bounds are checked first, so an out-of-range position returns false instead of throwing;
     * with 10 lists plus a footer, isLoadMore(10) is true and isLoadMore(11) is false.
     */
    public boolean isLoadMore(int position) {
        return songLists != null && position >= 0 && position < songLists.size() &&
                songLists.get(position).getItemType() == -1001;
    }

    public static class MusicLibViewHolder extends BaseViewHolder {
        private View coverLayout;
        private ImageView coverView;
        private TextView nameView;
        private ImageView playIcon1;
        private ImageView playIcon2;
        private ImageView labelIcon;

        public MusicLibViewHolder(View itemView) {
            super(itemView);
            coverLayout = (ViewGroup) itemView.findViewById(R.id.layout_cover);
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            playIcon1 = (ImageView) itemView.findViewById(R.id.iv_play1);
            playIcon2 = (ImageView) itemView.findViewById(R.id.iv_play2);
            labelIcon = (ImageView) itemView.findViewById(R.id.iv_recom_songlist_lable);
        }
    }

}
