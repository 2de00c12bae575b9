/*
 * Shows ranking lists as cards in a RecyclerView. setData replaces the adapter's own copy of the
 * list and redraws it. Each bind reads the item at its position, sets its name in the theme's text
 * color and loads its picture through the base adapter's fragment.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.kwmusiccarxsd.R;
import image.ImageLoader;
import theme.ThemeManager;

/**
 * The cards of the ranking list page: each ranking list with its picture and name; an ad item
 * shows as a card too.
 */
public class BillboardAdapter extends BaseRecyclerAdapter {
    /**
     * Filled only by setData, which copies the caller's list in, so later changes to that list do
     * not show here.
     */
    private final List<BaseQukuItemList> items = new ArrayList<>();

    public BillboardAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<BaseQukuItemList> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseQukuItemList getItem(int position) {
        // A position out of range, including -1, gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_billboard, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuItemList item = items.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        ImageView cover = holder.itemView.findViewById(R.id.iv_cover);
        name.setText(item.getName());
        // The color is looked up on each bind, so after a switch between deep and shallow mode a
        // card changes only when it is bound again.
        name.setTextColor(ThemeManager.getInstance().getColor(
                ThemeManager.getInstance().isDeepMode() ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        // With no fragment or no picture URL, nothing is loaded and the cover view is left as it
        // is.
        if (fragment != null && item.getImageUrl() != null) {
            ImageLoader.with(fragment).load(item.getImageUrl()).apply(ImageLoader.defaultOptions()).into(cover);
        }
    }
}
