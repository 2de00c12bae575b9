/*
 * Binds EntryInfo entries to image cards: each card gets the entry's name and the picture at its
 * image URL, loaded by ImageLoader with the base class's image options. A trailing entry with id
 * -1 acts as a loading footer that addLoadingFooter and removeLoadingFooter add and drop, and
 * getItemViewType gives it a view type of its own.
 */
package app.ui.adapter2;

import model.EntryInfo;

import android.content.Context;

import java.util.ArrayList;

import image.ImageLoader;

public class BannerAdapter extends ImageListAdapter<EntryInfo> {

    public BannerAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only image holders are filled; any other holder gets nothing beyond the base class
        // binding.
        if(holder instanceof ImageListAdapter.ImageViewHolder) {
            ImageListAdapter.ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.getTitleView().setText(getItems().get(position).getName());

            String imageUrl = getItems().get(position).getImageUrl();
            ImageLoader loader = ImageLoader.with(getContext());
            loader.load(imageUrl)
                    .apply(getImageOptions())
                    .into(viewHolder.getImageView());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The id -1 footer entry gets view type -1001, and every other entry gets -1000.
        if(getItems().get(position).getId() == -1){
            return -1001;
        }
        return -1000;
    }

    public void addLoadingFooter() {
        // Returns early when the last entry already has id -1, so repeated calls leave at most one
        // footer.
        if(getItems().size() > 0 && getItems().get(getItems().size() - 1).getId() == -1)
            return;

        // an entry with id -1 marks the loading footer
        EntryInfo o = new EntryInfo();
        o.setId(-1);
        getItems().add(o);
        notifyItemInserted(getItems().size() - 1);
    }

    public void removeLoadingFooter() {
        if (getItems().size() == 0)
            return;

        if (getItems().get(getItems().size() - 1).getId() != -1)
            return;

        getItems().remove(getItems().size() - 1);
        // After the removal the size equals the old last index, so it is the removed position:
        // with 5 items, index 4 is removed and 4 is notified.
        notifyItemRemoved(getItems().size());
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }
}
