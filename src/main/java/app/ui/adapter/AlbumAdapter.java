/*
 * Shows a list of BookBean albums as rows with a rounded cover image and a name, for a
 * RecyclerView inside a fragment. The constructor builds one rounded-corner image request setup
 * that every bind reuses. setAlbums swaps the backing list, and setCoverSize stores pixel sizes
 * that onCreateViewHolder applies to newly inflated rows. Binding resets the visibility of the ad,
 * name and cover views, colors the name for deep or shallow mode and loads the cover from the
 * item's image URL.
 */
package app.ui.adapter;

import android.content.Context;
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
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the three child views, looked up once per inflated row; adView is in the layout, but
     * this adapter hides it on every bind.
     */
    public static class AlbumViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private BannerRecyclerView adView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            adView = (BannerRecyclerView) itemView.findViewById(R.id.search_album_ad);
        }
    }

    /**
     * Starts empty, so getItemCount returns 0 before any setAlbums call; setAlbums keeps the
     * caller's list reference rather than copying it.
     */
    private List<BookBean> albums = new ArrayList<>();
    private KwRequestOptions requestOptions;

    /**
     * Both at zero means the layout's own sizes are kept; onCreateViewHolder overrides sizes only
     * when both are non-zero.
     */
    private int coverWidth;
    private int coverHeight;

    public AlbumAdapter(Fragment fragment, Context context) {
        super(fragment);
        // The corner radius, in pixels, comes from songlist_cover_radius and is built once here,
        // so every cover load shares the same rounded transform.
        int cornerRadiusPixel = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().withDefaults().transform(new RoundedCornerTransform(context, cornerRadiusPixel));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // Visibility is set on every bind, so a recycled row always ends up with the ad hidden and
        // the name and cover shown.
        viewHolder.adView.setVisibility(View.GONE);
        viewHolder.nameView.setVisibility(View.VISIBLE);
        viewHolder.coverView.setVisibility(View.VISIBLE);
        // The theme is read on each bind, so a deep-mode change shows once rows are bound again.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameView);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameView);
        }
        BookBean albumInfo = getItem(position);
        viewHolder.nameView.setText(albumInfo.mName);
        String imgUrl = albumInfo.mImgUrl;
        ImageLoader.with(viewHolder.coverView.getContext()).load(imgUrl).apply(requestOptions).into(viewHolder.coverView);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = R.layout.item_album;
        // Vertical screens get item_album_vertical; the size override below looks up img_cover and
        // text_name, so both layouts need those ids.
        if (DeviceUtils.isVerticalScreen()) {
            layoutResId = R.layout.item_album_vertical;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Sizes are in pixels; for example setCoverSize(240, 240) makes the cover 240 by 240 and
        // the name 240 wide, so the title is no wider than the cover.
        if (coverWidth != 0 && coverHeight != 0) {
            // The row padding is dropped only in compact layout and only together with a custom
            // cover size.
            if (AccountManagerKt.displayConfig.isCompactLayout()) {
                view.setPadding(0, 0, 0, 0);
            }
            View viewById = view.findViewById(R.id.img_cover);
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = coverWidth;
                layoutParams.height = coverHeight;
                viewById.setLayoutParams(layoutParams);
            }
            View textViewById = view.findViewById(R.id.text_name);
            ViewGroup.LayoutParams textLayoutParams = textViewById.getLayoutParams();
            if (textLayoutParams != null) {
                textLayoutParams.width = coverWidth;
                textViewById.setLayoutParams(textLayoutParams);
            }
        }
        return new AlbumViewHolder(view);
    }


    public void setAlbums(List<BookBean> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds the rows, but the sizes are applied only in onCreateViewHolder,
     * so they reach only holders created after this call.
     */
    public void setCoverSize(int coverWidth, int coverHeight) {
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int position) {
        return albums.get(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
