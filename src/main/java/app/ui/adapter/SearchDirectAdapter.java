/*
 * Shows direct search hits of four kinds, artist, playlist, album and mv, each with its own row
 * layout. getItemViewType turns the item's direct type string into a view type from 0 to 3,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder loads the rounded cover
 * and fills the text views that kind uses. setItems copies the results and drops mv entries when
 * the SettingsConfig feature flag is off. setDarkTheme switches the text colors and rebinds.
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
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import settings.SettingsConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchDirectAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "f1";
    private List<SearchDirectInfo> items = new ArrayList<>();
    /**
     * Read from ThemeManager when the adapter is created; after that, only setDarkTheme changes
     * it.
     */
    private boolean deepTheme = ThemeManager.getInstance().isDeepMode();
    private KwRequestOptions requestOptions;

    public SearchDirectAdapter(Fragment fragment) {
        super(fragment);
        // requireContext needs the fragment to be attached when the adapter is built.
        int cornerRadiusPixel = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().withDefaults().transform(new RoundedCornerTransform(fragment.requireContext(), cornerRadiusPixel));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DirectViewHolder viewHolder = (DirectViewHolder) holder;
        SearchDirectInfo info = getItem(position);
        if (info == null){
            return;
        }
        // Logs the position, type and name of each bound item for debugging.
        Logger.debug(TAG, NumberUtils.format(" onBindViewHolder pos:%s DirectType:%s DirectName:%s",position,info.getDirectType(),info.getDirectName()));
        // Every kind loads its cover through the loader tied to the fragment, using the shared
        // rounded-corner options.
        ImageLoader.with(fragment).load(info.getImageUrl()).apply(requestOptions).into(viewHolder.coverView);
        switch (info.getDirectType()){
            case "artist":
                // Each count is appended only when it is above zero; for example 12 songs, 0
                // albums and 3 MVs gives the song part and then the MV part, and with all three at
                // zero countView is set to an empty string.
                String number = "";
                if (info.getSongNum() > 0) {
                    number += NumberUtils.format("歌曲:%s  ", info.getSongNum());
                }
                if (info.getAlbumNum() > 0) {
                    number += NumberUtils.format("专辑:%s  ", info.getAlbumNum());
                }
                if (info.getMvNum() > 0) {
                    number += NumberUtils.format("MV:%s ", info.getMvNum());
                }
                // Artist rows put the prefixed artist name in nameView and the counts in
                // countView.
                ViewUtils.setText(NumberUtils.format("歌手：%s", info.getName()), viewHolder.nameView);
                ViewUtils.setText(number, viewHolder.countView);
                if (deepTheme) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameView);
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3), viewHolder.countView);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameView);
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3), viewHolder.countView);
                }
                break;
            // These kinds only color titleView and leave its text as the layout has it, while
            // nameView gets the item's name; other type strings get only the cover.
            case "playlist":
            case "mv":
            case "album":
                if (deepTheme) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleView);
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3), viewHolder.nameView);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleView);
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3), viewHolder.nameView);
                }
                ViewUtils.setText(info.getName(), viewHolder.nameView);
                break;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The numbers match getItemViewType: 0 artist, 1 playlist, 2 album, 3 mv; any other value
        // also gets the songlist layout.
        if (viewType == 0) {
            itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_artist, parent, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_album, parent, false);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_mv, parent, false);
        } else {
            itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
        }
        return new DirectViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and unknown direct types fall back to 1, the playlist layout, in line with
        // the fallback branch in onCreateViewHolder.
        int viewType = 1;
        if (getItem(position) != null) {
            switch (getItem(position).getDirectType()) {
                case "artist":
                    viewType = 0;
                    break;
                case "playlist":
                    viewType = 1;
                    break;
                case "album":
                    viewType = 2;
                    break;
                case "mv":
                    viewType = 3;
                    break;
            }
        }
        return viewType;
    }

    public void setItems(List<SearchDirectInfo> items) {
        this.items.clear();
        // With the feature flag off, entries whose type is "mv" are skipped; calling equals on the
        // literal also copes with a null type in this loop.
        if (!SettingsConfig.isFeatureEnabled()) {
            for (int i = 0; i < items.size(); i++) {
                SearchDirectInfo info = items.get(i);
                if (!"mv".equals(info.getDirectType())) {
                    this.items.add(info);
                }
            }
        } else {
            // The entries are copied into the adapter's own list rather than keeping the caller's
            // list.
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * deepTheme is otherwise fixed at construction; notifyDataSetChanged rebinds the rows so the
     * new colors show at once.
     */
    public void setDarkTheme(boolean isDark) {
        deepTheme = isDark;
        notifyDataSetChanged();
    }

    @Override
    public SearchDirectInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One holder type serves all four layouts; each bind path uses only the views its kind needs.
     */
    public static class DirectViewHolder extends BaseViewHolder {

        private TextView nameView;
        private TextView titleView;
        private TextView countView;
        private ImageView coverView;

        public DirectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            countView = (TextView) itemView.findViewById(R.id.text_num);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
        }
    }

}
