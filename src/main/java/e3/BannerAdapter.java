/*
 * Shows one ad picture per page. onCreateViewHolder makes a bare full-size ImageView, and
 * onBindViewHolder loads the ad's imageUrl into it through ImageLoader. The item count and the
 * items are read straight from the given list.
 */
package e3;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import advert.AdInfo;
import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.commercialization.AdType;
import image.ImageLoader;

/**
 * The pictures of a row of ad banners, one ad per page. All banners of one adapter are of one
 * ad place (AdType).
 */
public class BannerAdapter extends BaseRecyclerAdapter {
    private final Context bannerContext;
    private final List<AdInfo> dataList;

    public BannerAdapter(Context context, List<AdInfo> dataList, AdType adType) {
        this.bannerContext = context;
        // The caller's list is stored as is, not copied.
        this.dataList = dataList;
    }

    public List<AdInfo> getDataList() {
        return dataList;
    }

    @Override
    public AdInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(bannerContext);
        // CENTER_CROP fills the whole page, cropping any part of the picture that overflows it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder makes every item view an ImageView; the base
        // class binding runs before the picture is loaded.
        ImageLoader.with(bannerContext).load(getItem(position).imageUrl).into((ImageView) holder.itemView);
    }
}
