/*
 * Binds ObjectRecord items to image cards, filling each title and loading each image URL through
 * ImageLoader with the base class's options. A trailing record with id -1 serves as a loading
 * footer with its own view type, which addLoadingFooter and removeLoadingFooter add and drop.
 */
package app.ui.adapter2;

import model.ObjectRecord;

import android.content.Context;

import java.util.ArrayList;

import image.ImageLoader;

public class PosterAdapter extends ImageListAdapter<ObjectRecord> {
    public PosterAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only image holders are filled; other holders get nothing beyond the base binding.
        if(holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.getTitleView().setText(getItems().get(position).getTitle());

            String imageUrl = getItems().get(position).getImageUrl();
            ImageLoader loader = ImageLoader.with(getContext());
            loader.load(imageUrl)
                    .apply(getImageOptions())
                    .into(viewHolder.getImageView());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The id -1 footer record gets view type -1001, and all other records get -1000.
        if(getItems().get(position).getId() == -1){
            return -1001;
        }
        return -1000;
    }

    public void addLoadingFooter() {
        // Returns early when the last record is already a footer, so at most one is added.
        if(getItems().size() > 0 && getItems().get(getItems().size() - 1).getId() == -1)
            return;

        // an entry with id -1 marks the loading footer
        ObjectRecord o = new ObjectRecord();
        o.setId(-1);
        getItems().add(o);
        notifyItemInserted(getItems().size() - 1);
    }

    public void removeLoadingFooter() {
        if(getItems().size() == 0)
            return;
        if(getItems().get(getItems().size() - 1).getId() != -1)
            return;

        getItems().remove(getItems().size() - 1);
        // After the removal the size equals the removed index: 3 records means index 2 is removed
        // and 2 is notified.
        notifyItemRemoved(getItems().size());
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }

}
