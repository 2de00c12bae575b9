/*
 * Binds a ranked list of books into rows with a rounded cover, name, optional description, play
 * count, episode count and a rank mark. The constructor builds the rounded-corner request options
 * once, and every cover load reuses them. setBooks stores the caller's list and rebinds all rows.
 * A row's position in that list is its rank: the first three rows get image badges and the rest
 * get a number.
 */
package app.chapterlist;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import image.ImageLoader;
import image.RoundedCornerTransform;
import app.launch.BaseRecyclerAdapter;
import logging.Logger;
import theme.ThemeManager;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter {
    /**
     * Log tag used by setBooks.
     */
    private static final String TAG = "f";
    private List<BookBean> books = new ArrayList<>();
    /**
     * Shared by all binds, so the rounded-corner transform is created once per adapter.
     */
    private KwRequestOptions requestOptions;

    public RankAdapter(Fragment fragment) {
        super(fragment);
        Resources resources = KwApp.getInstance().getResources();
        // The corner radius is read as a pixel offset from a dimension resource, so it follows
        // screen density.
        int radius = resources.getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageLoader.getInstance().defaultOptions().withDefaults().transform(new RoundedCornerTransform(KwApp.getInstance(), radius));
    }

    /**
     * Scales the count to units of ten thousand with no leading spaces: 56789 becomes 5.6789,
     * which is passed with the "%.1f" pattern and followed by the unit character.
     */
    private String formatPlayCount(long playCount) {
        return NumberUtils.format("%.1f", (playCount / 10000.0f)) + "万";
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        RankViewHolder holder = (RankViewHolder) viewHolder;
        BookBean bean = getItem(i);

        final ImageView cover = holder.cover;
        holder.name.setText(bean.mName);

        // Deep mode chooses the c1 and c3 colour pair. Each bind sets these colours, so a mode
        // change appears after the next rebind.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.name,holder.indexText);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3),holder.playCountIcon,holder.allCount,
                    holder.playCount,holder.desc);
        }else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.name,holder.indexText);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3),holder.playCountIcon,holder.allCount,
                    holder.playCount,holder.desc);
        }

        final String imgUrl = bean.mImgUrl;

        // The cover is loaded on each bind with the shared options, using the context field
        // inherited from the base adapter.
        ImageLoader.with(context).load(imgUrl).apply(requestOptions).into(cover);

        // With no title the description is hidden rather than emptied, and both branches set
        // visibility, so a recycled row never keeps an old description.
        if (!TextUtils.isEmpty(bean.mTitle)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(bean.mTitle);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // Positions 0, 1 and 2 show badge images. From position 3 on, the text shows i + 1, so
        // position 3 reads "4".
        if (i == 0) {
            holder.indexText.setVisibility(View.GONE);
            holder.indexImage.setVisibility(View.VISIBLE);
            holder.indexImage.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.ts_rank_index1));
        } else if (i == 1) {
            holder.indexText.setVisibility(View.GONE);
            holder.indexImage.setVisibility(View.VISIBLE);
            holder.indexImage.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.ts_rank_index2));
        } else if (i == 2) {
            holder.indexText.setVisibility(View.GONE);
            holder.indexImage.setVisibility(View.VISIBLE);
            holder.indexImage.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.ts_rank_index3));
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.indexImage.setVisibility(View.GONE);

            holder.indexText.setText(String.valueOf(i + 1));
        }

        holder.playCount.setText(formatPlayCount(bean.mPlayCount));
        // The episode count is shown as the raw number with a fixed suffix.
        holder.allCount.setText(bean.mCount+"集");
    }

    public static class RankViewHolder extends BaseViewHolder {

        private ImageView cover;
        private TextView name;
        private ImageView indexImage;
        private TextView indexText;
        private TextView playCount;
        private TextView allCount;
        private TextView desc;
        private IconFontTextView playCountIcon;

        public RankViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_name);
            indexImage = itemView.findViewById(R.id.img_index);
            indexText = itemView.findViewById(R.id.text_index);
            playCount = itemView.findViewById(R.id.text_play_num);
            allCount = itemView.findViewById(R.id.text_all_count);
            desc = itemView.findViewById(R.id.tv_desc);
            playCountIcon = itemView.findViewById(R.id.text_playcount);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show after a notify. A
     * null argument is stored and then fails at books.size().
     */
    public void setBooks(List<BookBean> books) {
        this.books = books;
        Logger.debug(TAG, "setData " + books.size());
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return books.get(i);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view=inflater.inflate(R.layout.item_ts_rank, viewGroup, false);
        RankViewHolder viewHolder = new RankViewHolder(view);
        return viewHolder;
    }
}
