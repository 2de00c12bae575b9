/*
 * Shows song lists as cover-and-name tiles, choosing a vertical or default tile layout by screen
 * orientation. All cover images load with one shared rounded-corner request option built in the
 * constructor. setCoverSize stores a custom tile size, and onCreateViewHolder applies it to the
 * cover and name width of each newly inflated tile. Because the size is applied only when a holder
 * is created, holders that already exist when setCoverSize is called may keep their old size.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.host.AccountManagerKt;
import image.ImageLoader;
import image.RoundedCornerTransform;
import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseRecyclerAdapter {
	
	private List<SongListInfo> songLists = new ArrayList<>();
	/**
	 * Both default to 0, which means no custom size; onCreateViewHolder resizes only when both are
	 * non-zero.
	 */
	private int coverWidth;
	private int coverHeight;
	private int coverRadius;
	private KwRequestOptions requestOptions;

	public SongListAdapter(Fragment fragment) {
		super(fragment);
		coverRadius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
		requestOptions = ImageLoader.getInstance().defaultOptions()
			.transform(new RoundedCornerTransform(fragment.getContext(),coverRadius));
	}

	@Override
	public int getItemCount() {
		return songLists.size();
	}

	@Override
	public SongListInfo getItem(int position) {
		return songLists.get(position);
	}

	@Override
	@NonNull
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		int layoutId = R.layout.item_album;
		if (DeviceUtils.isVerticalScreen()) {
			layoutId = R.layout.item_album_vertical;
		}
		View view = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);

		// A custom cover size was set, so resize the cover and the name to match it
		if (coverWidth != 0 && coverHeight != 0) {
			// In compact layout the tile's padding is dropped so the tile takes exactly the custom
			// size.
			if (AccountManagerKt.displayConfig.isCompactLayout()) {
				view.setPadding(0, 0, 0, 0);
			}
			View coverView = view.findViewById(R.id.img_cover);
			ViewGroup.LayoutParams params = coverView.getLayoutParams();
			if (params != null) {
				// LayoutParams are in pixels; for example, setCoverSize(200, 200) makes the cover
				// 200 by 200 px.
				params.width = coverWidth;
				params.height = coverHeight;
				coverView.setLayoutParams(params);
			}

			View nameView = view.findViewById(R.id.text_name);
			ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
			if (nameParams != null) {
				// The name is made as wide as the cover, so in the example above the text is 200
				// px wide and stays within the cover's width.
				nameParams.width = coverWidth;
				nameView.setLayoutParams(nameParams);
			}
		}

		return new SongListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		SongListViewHolder holder = (SongListViewHolder) viewHolder;
		SongListInfo listInfo = getItem(position);

		if (ThemeManager.getInstance().isDeepMode()) {
			ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.titleView);
		} else {
			ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.titleView);
		}

		holder.titleView.setText(listInfo.getName());
		TextViewUtil.setDescription(holder.itemView,listInfo.getName());
		String src = listInfo.getName();
		// Log lines use the tag "SearchSongListAdapter", not this class's name.
		TextViewUtil.log("SearchSongListAdapter",src);
		String cover = listInfo.getImageUrl();
		ImageLoader.with(fragment)
			.load(cover)
			.apply(requestOptions)
			.into(holder.coverView);
	}

	public void setSongLists(List<SongListInfo> songLists) {
		// Stored by reference; changes the caller makes to this list later show up only after
		// another notify.
		this.songLists = songLists;
		notifyDataSetChanged();
	}

	public void setCoverSize(int width, int height) {
		coverWidth = width;
		coverHeight = height;
		notifyDataSetChanged();
	}

	public static class SongListViewHolder extends BaseViewHolder {
		private ImageView coverView;
		private TextView titleView;

		public SongListViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.text_name);
			coverView = itemView.findViewById(R.id.img_cover);
		}
	}

}
