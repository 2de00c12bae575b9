/*
 * Holds one music row's views and switches the row between a playing look and a normal look. For
 * the current song, updatePlayState swaps the index number for a play icon, animates it while the
 * player reports PLAYING or BUFFERING and shows a still frame otherwise, and adds a themed
 * background and a bold title. For any other row it undoes each of these, so a recycled holder
 * keeps no playing style from its last song.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import player.PlayerManager;
import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;

public class MusicItemViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

	public TextView titleText;
	public TextView indexText;
	public TextView artistText;
	public IconFontTextView collectIcon;
	public IconFontTextView downloadIcon;
	public IconFontTextView mvIcon;
	public ImageView vipIcon;
	public ImageView hiresIcon;
	public ImageView playIcon;

	public MusicItemViewHolder(View view) {
		super(view);
		titleText = view.findViewById(androidx.media.R.id.text);
		indexText = view.findViewById(R.id.text_index);
		artistText = view.findViewById(R.id.text_artist);
		collectIcon = view.findViewById(R.id.iv_collect);
		downloadIcon = view.findViewById(R.id.iv_download);
		mvIcon = view.findViewById(R.id.iv_mv);
		vipIcon = view.findViewById(R.id.img_vip);
		hiresIcon = view.findViewById(R.id.img_hires);
		playIcon = view.findViewById(R.id.img_play);
	}

	public void updatePlayState(boolean deepTheme, Music music, boolean currentItem, int position) {
		if (currentItem) {
			ViewUtils.setVisibility(View.GONE, indexText);
			playIcon.setVisibility(View.VISIBLE);

			// The status comes from the global player, so a paused current song gets the still
			// frame but keeps the background and bold title.
			PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
			if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
				playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
				// The cast expects anim_page_playing to resolve to an AnimationDrawable;
				// setOneShot(false) makes it loop instead of stopping after one pass.
				AnimationDrawable animation = (AnimationDrawable) playIcon.getDrawable();
				animation.setOneShot(false);
				animation.start();
			} else {
				playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
			}

			if (deepTheme) {
				ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), itemView);
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), titleText);

			} else {
				ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), itemView);
				ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), titleText);
			}
			titleText.getPaint().setFakeBoldText(true);
		} else {
			// The title colour is not restored here because MusicItemAdapter sets it before
			// calling this method.
			playIcon.setVisibility(View.GONE);
			playIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
			itemView.setBackground(null);
			ViewUtils.setVisibility(View.VISIBLE, indexText);
			titleText.getPaint().setFakeBoldText(false);
		}

	}
}
