/*
 * Adapter for a growing list of Music rows. Items arrive in batches, and each bind sets a row's
 * colours, badges and labels from the music's flags, the theme mode, play state, favourite state
 * and download state. A view holder comes from the display config when it supplies one; otherwise
 * a MusicItemViewHolder is inflated. Favourite and download clicks change state through MusicUtils
 * and then redraw the whole list. Like colouring is read once at construction, and dark mode can
 * later be changed through setDarkMode.
 */
package ui.dailymusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.adapter.MusicItemViewHolder;
import app.ui.adapter.BaseMusicAdapter;

import app.host.AccountManagerKt;

import logging.Logger;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import app.playback.MusicUtils;

public class DailyMusicAdapter extends BaseMusicAdapter {

    private final static String TAG = "a";

    private List<Music> items = new ArrayList<>();
    private boolean darkMode;
    /**
     * Read once at construction. When false, favourite state never changes the collect label's
     * colour, so it keeps whatever the colour block below gave it.
     */
    private boolean likeEnabled;
    /**
     * Application context, used here only to look up resource strings.
     */
    private final Context context;

    public DailyMusicAdapter() {
        this.darkMode = ThemeManager.getInstance().isDeepMode();
        this.likeEnabled = AccountManagerKt.displayConfig.isLikeColorEnabled();
        this.context = KwApp.getInstance();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A holder from the display config takes priority. onBindViewHolder casts every holder to
        // MusicItemViewHolder, so a supplied holder must be one.
        BaseViewHolder holder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        // Fallback when the display config returns null: inflate the default row layout without
        // attaching it to the parent.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_daily_musiclist, parent, false);
        return new MusicItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicItemViewHolder viewHolder = (MusicItemViewHolder) holder;
        final Music music = getItem(position);
        viewHolder.titleText.setText(music.name);
        // The title doubles as the row's description and is logged on every bind.
        TextViewUtil.setDescription(viewHolder.itemView, music.name);

        TextViewUtil.log(TAG, music.name);

        viewHolder.artistText.setText(music.artist);
        // Disabled rows use the theme's c4 colour for title, index, artist and download label. The
        // collect label is left unchanged in this case.
        if (music.isDisabled()) {
            if (darkMode) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c4), viewHolder.titleText,
                        viewHolder.indexText,
                        viewHolder.artistText
                        , viewHolder.downloadIcon
                );
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c4), viewHolder.titleText,
                        viewHolder.indexText
                        , viewHolder.downloadIcon,
                        viewHolder.artistText);
            }
        } else {
            // Enabled rows use c1 for the title and c2 for the secondary labels, including the
            // collect label.
            if (darkMode) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.artistText, viewHolder.collectIcon, viewHolder.downloadIcon, viewHolder.indexText);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.artistText, viewHolder.collectIcon, viewHolder.downloadIcon, viewHolder.indexText);
            }
        }

        // The VIP badge shows only when the music is none of free, disabled or pay. For example, a
        // disabled song that is not free still hides it.
        if (!(music.isFree() || music.isDisabled() || music.isPaySong())) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        // effect types 1 and 3 get the vinyl and 5.1 badges
        switch (music.musicType) {
            case 1:
                ViewUtils.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
                ViewUtils.setImageResource(R.drawable.list_vinly_icon, viewHolder.hiresIcon);
                break;
            case 3:
                ViewUtils.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
                ViewUtils.setImageResource(R.drawable.list_51_icon, viewHolder.hiresIcon);
                break;
            // Other types test the flags in a fixed order: Dolby, Zply, Zpga501, then Hi-Res. The
            // first true flag picks the badge, so a Dolby track that is also Hi-Res shows the
            // Dolby icon. With no flag set, the badge is hidden so a reused holder does not keep
            // an old icon.
            default:
                if (music.isDolby()) {
                    viewHolder.hiresIcon.setVisibility(View.VISIBLE);
                    ViewUtils.setImageResource(R.drawable.list_db_icon, viewHolder.hiresIcon);
                } else if (music.isZply()) {
                    viewHolder.hiresIcon.setVisibility(View.VISIBLE);
                    ViewUtils.setImageResource(R.drawable.list_zply_icon, viewHolder.hiresIcon);
                } else if (music.isZpga501()) {
                    viewHolder.hiresIcon.setVisibility(View.VISIBLE);
                    ViewUtils.setImageResource(R.drawable.list_zpga501_icon, viewHolder.hiresIcon);
                } else if (music.isHiRes()) {
                    viewHolder.hiresIcon.setVisibility(View.VISIBLE);
                    ViewUtils.setImageResource(R.drawable.list_hirs_icon, viewHolder.hiresIcon);
                } else {
                    viewHolder.hiresIcon.setVisibility(View.GONE);
                }
                break;
        }

        // Only the current playing music's row gets markPlaying, but updatePlayState runs for
        // every row with the matching flag.
        boolean isPlaying = PlayerStateManager.getInstance().isCurrentMusicPlaying(music);
        if (isPlaying) {
            markPlaying(viewHolder);
            viewHolder.updatePlayState(darkMode, music, true, position);
        } else {
            viewHolder.updatePlayState(darkMode, music, false, position);
        }

        // Favourite rows show the collected text and, when like colouring is on, the unfavorite
        // colour. Other rows show the like text and, when like colouring is on, the theme's c2
        // colour.
        if (MusicUtils.isFavoriteSimple(music)) {
            viewHolder.collectIcon.setText(context.getResources().getString(R.string.collected));
            if (likeEnabled) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite), viewHolder.collectIcon);
            }
        } else {
            viewHolder.collectIcon.setText(context.getResources().getString(R.string.lyric_like));
            if (likeEnabled) {
                if (darkMode) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.collectIcon);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.collectIcon);
                }
            }
        }
        // A new listener is set on each bind and captures this row's music. After the favourite
        // toggle, the whole list is redrawn so labels show the new state.
        viewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toggleFavoriteIfAllowed(music, 11);
                notifyDataSetChanged();
            }
        });
        // When the feature is disabled, the download label is hidden and no click listener is set
        // on this bind.
        if (MusicUtils.isFeatureDisabled()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    MusicUtils.downloadMusicWithQuality(MainActivity.getActiveInstance(), music);
                    DailyMusicAdapter.this.notifyDataSetChanged();

                }
            });
            // Label priority is downloaded, then pay song, then downloadable, otherwise the VIP
            // label. For example, a downloaded pay song shows the success text.
            if (MusicUtils.isDownloaded(music)) {
                viewHolder.downloadIcon.setText(R.string.play_download_success);
            } else if (music.isPaySong()) {
                viewHolder.downloadIcon.setText(R.string.play_download_pay);
            } else if (music.canDownload()) {
                viewHolder.downloadIcon.setText(R.string.play_download);
            } else {
                viewHolder.downloadIcon.setText(R.string.play_download_vip);
            }
        }
    }

    /**
     * Adds to the end without clearing, logs the batch size and redraws all rows. A null list
     * throws from addAll.
     */
    public void appendItems(List<Music> items) {
        this.items.addAll(items);
        Logger.info(TAG, "setBaseQukuItems " + items.size());
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it bypass any notify call.
     */
    public List<Music> getItems() {
        return items;
    }

    @Override

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    @Override
    public Music getItem(int position) {
        return items.get(position);
    }

    /**
     * Only stores the flag. Rows pick it up on their next bind, so the caller must redraw for the
     * change to show.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

}
