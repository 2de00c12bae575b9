/*
 * Lists ArtistInfo entries as rows with an avatar and a name, styled for a dark or light
 * background, and reports row taps to a single Consumer. The image loader tied to the fragment and
 * its placeholder and error options are built once in the constructor and reused for every avatar.
 * setArtists and setDark only store their values and do not notify, so the caller has to refresh
 * the adapter after changing them.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import image.ImageLoader;
import app.imagerequest.ImageRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private List<ArtistInfo> artists;
    private Consumer<ArtistInfo> clickListener;
    private boolean isDark;

    private final ImageRequestManager imageLoader;
    private final KwRequestOptions requestOptions;

    public ArtistAdapter(Fragment fragment) {
        imageLoader = ImageLoader.with(fragment);
        // The same loading drawable serves as both placeholder and error image, so a failed load
        // still shows it.
        requestOptions = ImageLoader.defaultOptions().placeholder(R.drawable.aritst_loading).error(R.drawable.aritst_loading).build();
    }

    /**
     * Taps are ignored while no listener is set; the view argument is passed along but not used.
     */
    private void dispatchClick(ArtistInfo artist, View view){
        if (clickListener != null){
            clickListener.accept(artist);
        }
    }

    private void loadImage(String url, ImageView imageView) {
        if (imageLoader == null) {
            return;
        }
        imageLoader.load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Returns null only while no list has been set; on a set list, a position out of range throws,
     * as List.get does.
     */
    public ArtistInfo getArtist(int position){
        if (artists == null){
            return null;
        }
        return artists.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        ArtistInfo artist = getArtist(position);
        if (artist == null){
            return;
        }
        // Colors are ARGB: 0x99FFFFFF is white at alpha 153 of 255, about 60 percent, and
        // 0xCC000000 is black at 204 of 255, about 80 percent, so the moreView text is dimmer than
        // the name.
        if (isDark) {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist);
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.moreView.setTextColor(0x99FFFFFF);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist_light);
            holder.nameView.setTextColor(0xFF000000);
            holder.moreView.setTextColor(0xCC000000);
        }
        holder.nameView.setText(artist.getName());
        loadImage(artist.getImageUrl(), holder.avatarView);
        // The listener is replaced on each bind so that it captures the artist at this position,
        // not the one a recycled row showed before.
        holder.itemView.setOnClickListener(v -> {
            dispatchClick(artist, v);
        });
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_multi_artist, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // No list yet counts as empty, matching the null case in getArtist.
        if (artists == null){
            return 0;
        }
        return artists.size();
    }

    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists;
    }

    public void setDark(boolean isDark) {
        this.isDark = isDark;
    }

    public void setOnArtistClickListener(Consumer<ArtistInfo> listener){
        clickListener = listener;
    }

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView moreView;

        ArtistViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_artist_name);
            moreView = itemView.findViewById(R.id.tv_artist_more);
        }
    }
}
