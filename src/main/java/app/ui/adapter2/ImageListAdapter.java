/*
 * A base for picture lists: it keeps the context and items given at construction and one set of
 * center-crop image options for loading the pictures. It creates the holders; ImageViewHolder
 * exposes the picture and title views that binding needs.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingFooterView;
import cn.zenrevik.kwmusiccarxsd.R;
import image.ImageLoader;

/**
 * A list of pictures with titles. View type -1001 is the loading row at the end; any other type
 * is a picture row.
 */
public abstract class ImageListAdapter<T> extends BaseRecyclerAdapter {
    private final Context context;
    private final List<T> items;
    private final KwRequestOptions imageOptions;

    public ImageListAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is kept as given, not copied, so later changes by the caller show up in getItem
        // and getItemCount.
        this.items = items;
        // Built once per adapter and reused for every row's picture request.
        this.imageOptions = ImageLoader.defaultOptions().withDefaults().centerCrop();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public KwRequestOptions getImageOptions() {
        return imageOptions;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The loading row is a bare LoadingFooterView with no inflated layout; the view type the
        // list reports for it must be -1001 to reach this branch.
        if (viewType == -1001) {
            return new BaseViewHolder(new LoadingFooterView(context));
        }
        // Inflated with the parent for its layout params but not attached, so the RecyclerView
        // adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.youngmode_item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final TextView titleView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
