package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import player.PlayerManager;
import app.host.AccountManagerKt;
import logging.Logger;
import app.playback.LocalMusicScanner;
import app.playback.MusicUtils;
import theme.ThemeManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooterView;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list adapter with an optional loading footer row and a delete mode that turns the download
 * action into delete.
 */
public class MusicItemAdapter extends BaseMusicAdapter {

	private List<Music> items = new ArrayList<>();
	/**
	 * The theme is captured at construction, so a theme change reaches this adapter only through
	 * setDeepTheme.
	 */
	private boolean deepTheme = ThemeManager.getInstance().isDeepMode();
	private boolean deleteMode = false;

	public MusicItemAdapter(Fragment fragment) {
		super(fragment);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public Music getItem(int position) {
		return items.get(position);
	}

	// -1001 marks the loading footer, -1000 a normal music item
	@Override
	public int getItemViewType(int position) {
		// The footer is a placeholder Music inside items, so getItemCount, getItem and positions
		// all include it.
		if (items.get(position).itemType == -1001) {
			return -1001;
		}
		return -1000;
	}

	@Override
	@NonNull
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == -1001) {
			// The footer holder's fields are never used, because onBindViewHolder returns early
			// for footers.
			LoadingFooterView footer = new LoadingFooterView(parent.getContext());
			return new MusicItemViewHolder(footer);
		} else if (viewType == -1000) {
			// An extension may supply its own holder, and null falls back to the default layout.
			// onBindViewHolder casts to MusicItemViewHolder, so a supplied holder must be that
			// type.
			BaseViewHolder viewHolder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
			if (viewHolder != null) {
				return viewHolder;
			}
			return new MusicItemViewHolder(
				LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_music_result, parent, false));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);

		// Resource strings below need the fragment's context. Without it the bind is skipped and
		// the row keeps its previous content.
		Fragment fragment = getFragment();
		if (fragment == null) {
			Logger.warn("MusicItemAdapter", "onBindViewHolder fragment is null");
			return;
		}

		if (getItemViewType(position) == -1001) {
			return;
		}

		MusicItemViewHolder holder = (MusicItemViewHolder) viewHolder;
		Music music = getItem(position);

		// Disabled songs use c4 for all texts, including the download icon. Other songs use c1 for
		// title and index and c2 for artist and download.
		if(music.isDisabled()) {
			if (deepTheme) {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c4),
					holder.titleText, holder.indexText, holder.artistText, holder.downloadIcon);
			} else {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c4),
					holder.titleText, holder.indexText, holder.downloadIcon, holder.artistText);
			}
		}else{
			if (deepTheme) {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), holder.titleText, holder.indexText);
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.artistText, holder.downloadIcon);
			} else {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), holder.titleText, holder.indexText);
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.downloadIcon, holder.artistText);
			}
		}

		holder.titleText.setText(music.name);
		TextViewUtil.setDescription(holder.itemView, music.name);
		String src = music.name;
		TextViewUtil.log("MusicItemAdapter", src);

		holder.artistText.setText(music.artist);
		// The index is 1-based: position 0 shows "1".
		holder.indexText.setText("" + (position + 1));

		if (music.isFree() || music.isDisabled() || music.isPaySong()) {
			holder.vipIcon.setVisibility(View.GONE);
		} else {
			holder.vipIcon.setVisibility(View.VISIBLE);
		}

		// Only one quality icon shows, picked in this order: qualityType 1, qualityType 3, Dolby,
		// Zply, Zpga501, HiRes.
		int quality = music.musicType;
		if (quality == 1) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_vinly_icon, holder.hiresIcon);
		} else if (quality == 3) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_51_icon, holder.hiresIcon);
		} else if (music.isDolby()) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_db_icon, holder.hiresIcon);
		} else if (music.isZply()) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_zply_icon, holder.hiresIcon);
		}else if (music.isZpga501()) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_zpga501_icon, holder.hiresIcon);
		}else if(music.isHiRes()) {
			ViewUtils.setVisibility(View.VISIBLE, holder.hiresIcon);
			ViewUtils.setImageResource(R.drawable.list_hirs_icon, holder.hiresIcon);
		}else {
			ViewUtils.setVisibility(View.GONE, holder.hiresIcon);
		}

		// Both branches call updatePlayState so a recycled holder loses the playing look.
		if (PlayerStateManager.getInstance().isCurrentMusicPlaying(music)) {
			markPlaying(holder);
			holder.updatePlayState(deepTheme, music, true, position);
		} else {
			holder.updatePlayState(deepTheme, music, false, position);
		}

		// The favourite toggle appears only for songs with a positive rid that are not disabled.
		if (music.rid > 0 && !music.isDisabled()) {
			holder.collectIcon.setVisibility(View.VISIBLE);
			if(MusicUtils.isFavoriteSimple(music)){
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite),holder.collectIcon);
				holder.collectIcon.setText(fragment.requireContext().getResources().getString(R.string.collected));
			}else{
				holder.collectIcon.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
				if (deepTheme) {
					ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.collectIcon);
				} else {
					ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.collectIcon);
				}
			}
			// The listener is replaced on every bind so it acts on the music currently bound, not
			// on a recycled holder's earlier song.
			holder.collectIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MusicUtils.toggleFavoriteIfAllowed(music, 11);
				}
			});
		} else {
			holder.collectIcon.setVisibility(View.GONE);
		}

		// This listener is also replaced per bind; the action it runs depends on delete mode at
		// click time.
		holder.downloadIcon.setOnClickListener(v -> onActionClick(music, v));

		if (isDeleteMode()) {
			holder.downloadIcon.setText(R.string.del);
		} else {
			if(MusicUtils.isFeatureDisabled()) {
				holder.downloadIcon.setVisibility(View.GONE);
			}else if (MusicUtils.isDownloaded(music)) {
				holder.downloadIcon.setText(R.string.play_download_success);
			} else if (music.isPaySong()) {
				holder.downloadIcon.setText(R.string.play_download_pay);
			} else if (!music.canDownload()) {
				holder.downloadIcon.setText(R.string.play_download_vip);
			} else {
				holder.downloadIcon.setText(R.string.play_download);
			}
		}

	}

	@SuppressLint("NotifyDataSetChanged")
	public void setMusics(List<Music> musics) {
		// The songs are copied into the adapter's own list, so the footer helpers never mutate the
		// caller's list; any existing footer is dropped here.
		items.clear();
		items.addAll(musics);
		notifyDataSetChanged();
	}

	public void setDeepTheme(boolean deepTheme) {
		this.deepTheme = deepTheme;
		notifyDataSetChanged();
	}

	/**
	 * Adds at most one footer, as a no-op when the last item already is one. notifyItemInserted
	 * avoids rebinding the existing rows.
	 */
	public void addLoadingFooter() {
		if (items.size() > 0) {
			if (items.get(items.size()-1).itemType == -1001) {
				return;
			}
		}
		Music item = new Music();
		item.itemType = -1001;
		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	/**
	 * Removes only a trailing footer; an empty list or an ordinary last item is left alone.
	 */
	public void removeLoadingFooter() {
		if (items.size() == 0) {
			return;
		}
		if (items.get(items.size()-1).itemType != -1001) {
			return;
		}
		int position = items.size() - 1;
		items.remove(position);
		notifyItemRemoved(position);
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Does nothing while offline, in either mode.
	 */
	private void onActionClick(Music music, View v) {
		if (!NetUtils.isConnected()) {
			return;
		}

		if (isDeleteMode()) {
			DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(), null, "\u662f\u5426\u5220\u9664\u6b4c\u66f2?",
					"\u5220\u9664",
					"\u53d6\u6d88",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int position) {
							dialogInterface.dismiss();
							// Only the positive button acts; the dialog is dismissed in every
							// case.
							if (position == DialogInterface.BUTTON_POSITIVE) {
								PlayerManager.getListManager().removeFromList(ListType.LIST_LOCAL_ALL.getListId(), music);
								// Songs with rid <= 0 are also removed from the "list.temporary"
								// list.
								if (music.rid <= 0) {
									PlayerManager.getListManager().removeFromList("list.temporary", music);
								}
							}
						}
					
			});
		} else {
			MusicUtils.downloadMusicWithQuality(MainActivity.getActiveInstance(), music);
		}
	}

}
