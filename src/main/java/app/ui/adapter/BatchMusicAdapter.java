/*
 * Shows songs for a batch operation in a RecyclerView, wrapping each Music in a BatchItem that
 * carries two separate flags, selected and checked. setItems replaces the whole list and forces a
 * full rebind. onCreateViewHolder picks a portrait or landscape row layout. onBindViewHolder
 * styles each row from the theme mode, PlayerManager's favourite list and the song's own flags:
 * selected drives only the check box's selected state, while checked combined with favourite
 * membership decides the title colour and whether the check box or the download text shows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import player.PlayerManager;
import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class BatchMusicAdapter extends BaseRecyclerAdapter {

	private Context context;
	/**
	 * Starts empty, so getItemCount returns 0 until setItems is called.
	 */
	private List<BatchItem> items = new ArrayList<>();

	public BatchMusicAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public BatchItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public BatchMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Orientation is read only when a holder is created, so holders that already exist keep
		// the layout they were inflated with.
		if (DeviceUtils.isVerticalScreen()) {
			return new BatchMusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_batch_music_ver, parent, false));
		}
		return new BatchMusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_batch_music, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);

		BatchMusicViewHolder holder = (BatchMusicViewHolder) viewHolder;
		BatchItem item = getItem(position);
		Music music = item.getMusic();
		// The selected state is drawn by the selector drawable that the theme branch below sets as
		// the check box background.
		if (item.isSelected()) {
			holder.checkView.setSelected(true);
		} else {
			holder.checkView.setSelected(false);
		}
		// In landscape the artist gets a " - " prefix, so "Artist" becomes " - Artist"; in
		// portrait the bare name is shown.
		holder.artistView.setText((DeviceUtils.isVerticalScreen() ? "" : " - ") + item.getMusic().artist);
		holder.titleView.setText(item.getMusic().name);

		// Only a checked row whose song is in the favourite list gets the secondary c2 title
		// colour, matching the download text shown for that case below; all other rows use c1.
		if (ThemeManager.getInstance().isDeepMode()) {
			if (item.checked && PlayerManager.getFavoriteList().contains(music)) {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.titleView);
			} else {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), holder.titleView);
			}
			ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), holder.artistView,holder.downloadView);
			ViewUtils.setBackgroundResource(R.drawable.select_batch_operation_deep_selector, holder.checkView);
		} else {
			if (item.checked && PlayerManager.getFavoriteList().contains(music)) {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.titleView);
			} else {
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), holder.titleView);
			}
			ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), holder.artistView,holder.downloadView);
			ViewUtils.setBackgroundResource(R.drawable.select_batch_operation_selector, holder.checkView);
		}

		// For a checked item, a favourite song hides the check box with INVISIBLE, which keeps its
		// space, and shows the download text. Unchecked items show the check box and hide the
		// download text.
		if(item.checked){
			if(PlayerManager.getFavoriteList().contains(music)){
				holder.checkView.setVisibility(View.INVISIBLE);
				holder.downloadView.setVisibility(View.VISIBLE);
			}else {
				holder.checkView.setVisibility(View.VISIBLE);
				holder.downloadView.setVisibility(View.GONE);
			}
		}else {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.downloadView.setVisibility(View.GONE);
		}

		// The VIP badge shows only for a song that is not free, not disabled and not a pay song.
		if (music.isFree() || music.isDisabled() || music.isPaySong()) {
			holder.vipView.setVisibility(View.GONE);
		} else {
			holder.vipView.setVisibility(View.VISIBLE);
		}

		// The last row hides its divider; every other row shows it, tinted per theme mode.
		if (position == getItemCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.dividerView.setBackgroundResource(ThemeManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
		}
	}

	public void setItems(List<BatchItem> items) {
		// The caller's list is kept by reference, not copied, so later edits to it reach the rows
		// only after another notify.
		this.items = items;
		notifyDataSetChanged();
	}

	public static class BatchItem {

		private boolean selected;

		private Music music;

		public Music getMusic() {
			return music;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setMusic(Music music) {
			this.music = music;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * checked has a setter but no getter; the adapter reads this private field directly, which
		 * Java allows because BatchItem is nested inside it.
		 */
		private boolean checked;

	}

	public static class BatchMusicViewHolder extends BaseViewHolder {
		private TextView titleView;
		private TextView artistView;
		private ImageView checkView;
		private ImageView vipView;
		private View dividerView;
		private TextView downloadView;

		public BatchMusicViewHolder(View view) {
			super(view);
			// The title is found by the id text from androidx.media's R class, the others by app
			// ids; every row layout needs all six, because onBindViewHolder uses them without null
			// checks.
			titleView = view.findViewById(androidx.media.R.id.text);
			artistView = view.findViewById(R.id.text_artist);
			checkView = view.findViewById(R.id.check);
			vipView = view.findViewById(R.id.img_vip);
			dividerView = view.findViewById(R.id.diver);
			downloadView = view.findViewById(R.id.text_download);
		}
	}
}
