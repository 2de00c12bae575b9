/*
 * Renders Music rows for playback lists, with an optional loading footer as the last entry. The
 * adapter owns its list: setMusicList copies songs in, and addLoadingItem and removeLoadingItem
 * append or drop a footer marker. getItemViewType maps each entry to the footer type or the song
 * type that onCreateViewHolder inflates. Binding colors each row by disabled state and the
 * darkTheme flag, then shows quality, VIP, favorite and download or delete controls according to
 * MusicListPreferences, which must be set before the first bind. Tapping those controls toggles a
 * favorite, starts a download or removes a local song after confirmation.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import player.PlayerManager;
import app.host.AccountManagerKt;
import app.playback.LocalMusicScanner;
import app.playback.MusicUtils;
import theme.ThemeManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooterView;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseMusicAdapter {

    private static final String TAG = "d";
    /**
     * Filled by copy in setMusicList, but getMusicList hands out this same instance, so changes
     * made through it reach no notify call.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Read on every song bind and every control tap with no null check, so setPreferences has to
     * run before rows are bound.
     */
    private MusicListPreferences preferences;

    private boolean darkTheme;

    public MusicListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicItemViewHolder itemViewHolder = (MusicItemViewHolder) holder;
        // Footer rows are only themed; the Music marker behind them carries no song data.
        if (getItemViewType(position) == -1001) {
            if(itemViewHolder.itemView instanceof LoadingFooterView){
                ((LoadingFooterView)itemViewHolder.itemView).applyTheme(darkTheme);
            }
            return;
        }
        final Music music = getItem(position);
        if (music == null) {
            return;
        }
        // Disabled songs use the c4 color for title, index, artist and download text; enabled
        // songs use c1 for title and index and c2 for artist and download text.
        if (music.isDisabled()) {
            if (darkTheme) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c4), itemViewHolder.titleText, itemViewHolder.indexText, itemViewHolder.artistText,itemViewHolder.downloadIcon);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c4), itemViewHolder.titleText, itemViewHolder.indexText, itemViewHolder.downloadIcon,itemViewHolder.artistText);
            }
        } else {
            if (darkTheme) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), itemViewHolder.titleText, itemViewHolder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), itemViewHolder.artistText,itemViewHolder.downloadIcon);

            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), itemViewHolder.titleText, itemViewHolder.indexText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2),itemViewHolder.downloadIcon,itemViewHolder.artistText);
            }
        }

        itemViewHolder.titleText.setText(music.name);
        TextViewUtil.setDescription(itemViewHolder.itemView, music.name);
        TextViewUtil.log(TAG, music.name);
        itemViewHolder.artistText.setText(music.artist);
        // The index is one-based, so position 0 shows "1".
        itemViewHolder.indexText.setText(String.valueOf(position + 1));

        // The VIP icon is hidden only when the list is not a pay list and the song is free,
        // disabled or a pay song; on a pay list it always shows. For example, a free song on a
        // normal list hides it, and the same song on a pay list shows it.
        if (!preferences.isPayList() && (music.isFree() || music.isDisabled() || music.isPaySong())) {
            itemViewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            itemViewHolder.vipIcon.setVisibility(View.VISIBLE);
        }

        // Checks run in order and the first match picks the single badge, so musicType 1 or 3 wins
        // over the Dolby, Zply, Zpga501 and HiRes flags; with no match the badge is hidden.
        int type = music.musicType;
        if (type == 1) {
            ViewUtils.setVisibility(View.VISIBLE, itemViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_vinly_icon, itemViewHolder.hiresIcon);
        } else if (type == 3) {
            ViewUtils.setVisibility(View.VISIBLE, itemViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_51_icon, itemViewHolder.hiresIcon);
        } else if (music.isDolby()) {
            itemViewHolder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils.setImageResource(R.drawable.list_db_icon, itemViewHolder.hiresIcon);
        } else if (music.isZply()) {
            itemViewHolder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils.setImageResource(R.drawable.list_zply_icon, itemViewHolder.hiresIcon);
        } else if (music.isZpga501()) {
            itemViewHolder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils.setImageResource(R.drawable.list_zpga501_icon, itemViewHolder.hiresIcon);
        } else if (music.isHiRes()) {
            itemViewHolder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils.setImageResource(R.drawable.list_hirs_icon, itemViewHolder.hiresIcon);
        } else {
            itemViewHolder.hiresIcon.setVisibility(View.GONE);
        }
        // Only the song that is playing now gets markPlaying, while every row passes its playing
        // state to updatePlayState so that recycled rows are reset.
        if (PlayerStateManager.getInstance().isCurrentMusicPlaying(music)) {
            markPlaying(itemViewHolder);
            itemViewHolder.updatePlayState(darkTheme, music, true, position);
        } else {
            itemViewHolder.updatePlayState(darkTheme, music, false, position);
        }

        // The favorite control shows only when preferences allow it and the song can be favorited;
        // collected songs get the unfavorite color and the collected label, and others get the
        // theme's c2 color.
        if (preferences.isShowFavorite() && MusicUtils.canFavorite(music)) {
            itemViewHolder.collectIcon.setVisibility(View.VISIBLE);
            if (MusicUtils.isFavoriteSimple(music)) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite), itemViewHolder.collectIcon);
                itemViewHolder.collectIcon.setText(fragment.getContext().getResources().getString(R.string.collected));
            } else {
                itemViewHolder.collectIcon.setText(fragment.getContext().getResources().getString(R.string.lyric_like));
                if (darkTheme) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), itemViewHolder.collectIcon);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), itemViewHolder.collectIcon);
                }
            }
            itemViewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label above is set only during binding, so it reflects the toggle once
                    // this row is bound again.
                    MusicUtils.toggleFavoriteIfAllowed(music, 11);
                }
            });
        } else {
            itemViewHolder.collectIcon.setVisibility(View.GONE);
        }

        // Delete mode takes precedence over download: the same view shows the delete label, and a
        // tap opens the confirmation dialog.
        if (preferences.isDeleteMode() || preferences.isShowDownload()) {
            itemViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            if (preferences.isDeleteMode()) {
                itemViewHolder.downloadIcon.setText(R.string.del);
            } else {
                // The download section is the last step of the bind, so this return only skips the
                // label and the listener; a song that cannot be downloaded shows no control.
                if (!MusicUtils.canDownload(music) || !preferences.isShowDownload()) {
                    itemViewHolder.downloadIcon.setVisibility(View.GONE);
                    return;
                }
                // Label order: downloaded first, then pay song or pay list, then a song whose own
                // canDownload is false gets the VIP label, and otherwise the plain download label.
                if (MusicUtils.isDownloaded(music)) {
                    itemViewHolder.downloadIcon.setText(R.string.play_download_success);
                } else {
                    if (music.isPaySong() || preferences.isPayList()) {
                        itemViewHolder.downloadIcon.setText(R.string.play_download_pay);
                    } else {
                        if (!music.canDownload()) {
                            itemViewHolder.downloadIcon.setText(R.string.play_download_vip);
                        } else {
                            itemViewHolder.downloadIcon.setText(R.string.play_download);
                        }
                    }
                }
            }
            itemViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // preferences is read again at tap time, so the mode at the moment of the tap
                    // decides what happens; in delete mode with no active MainActivity, the tap
                    // does nothing.
                    MainActivity activity = MainActivity.getActiveInstance();
                    if (preferences.isDeleteMode() && activity != null) {
                        DialogHelper.showSimpleWhiteDialog(activity, null, "是否删除歌曲?",
                                "删除", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Any other button only dismisses the dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Removes the song from the all-local-songs list
                                            // through the scanner; songs whose rid is zero or less
                                            // are also taken out of "list.temporary".
                                            LocalMusicScanner.getInstance().removeMusic(PlayerManager.getListManager().getList(ListType.LIST_LOCAL_ALL.getListId()), music, ListType.LIST_LOCAL_ALL);
                                            if (music.rid <= 0){
                                                PlayerManager.getListManager().removeFromList("list.temporary", music);
                                            }
                                        }
                                    }
                                });
                    } else if (!preferences.isDeleteMode()) {
                        MusicUtils.downloadMusicWithQuality(activity, music);
                    }
                }
            });
        } else {
            itemViewHolder.downloadIcon.setVisibility(View.GONE);
        }
    }

    // An item whose type is -1001 stands for the loading footer
    public void addLoadingItem() {
        // Keeps at most one footer: if the last entry is already a footer marker, nothing is
        // added.
        if (musicList.size() > 0 && musicList.get(musicList.size() - 1).itemType == -1001) {
            return;
        }
        Music music = new Music();
        music.itemType = -1001;
        musicList.add(music);
        notifyItemInserted(musicList.size() - 1);
    }

    public void refreshAndScroll(RecyclerView recyclerView, boolean scrollToBottom) {
        if (scrollToBottom && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Scrolls to the first fully visible item, which keeps the current place, before
                // everything is rebound.
                linearLayoutManager.scrollToPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only -1001 or -1000, so the default branch is not reached for
        // this adapter's own types.
        switch (viewType) {
            case -1001:
                LoadingFooterView loadingFooterView = new LoadingFooterView(parent.getContext());
                return new MusicItemViewHolder(loadingFooterView);
            case -1000:
                // displayConfig may supply its own holder for song rows; item_search_music_result
                // is inflated only when it returns null.
                BaseViewHolder viewHolder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
                if (viewHolder != null) {
                    return viewHolder;
                }
                View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_search_music_result, parent, false);
                return new MusicItemViewHolder(itemView);
            default:
                return null;
        }
    }

    public void removeLoadingItem() {
        // Only a footer in the last place is removed, so song entries are never dropped here, and
        // an empty list is left as is.
        if (musicList.size() == 0 || musicList.get(musicList.size() - 1).itemType != -1001) {
            return;
        }
        int position = musicList.size() - 1;
        musicList.remove(position);
        notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> list) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter;
        // clearing first also drops any footer marker.
        musicList.clear();
        musicList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Any entry whose itemType is not -1001 is treated as a song row.
     */
    @Override
    public int getItemViewType(int position) {
        Music item = musicList.get(position);
        if (item.itemType == -1001) {
            return -1001;
        }
        return -1000;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    public void setPreferences(MusicListPreferences preferences) {
        this.preferences = preferences;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

}
