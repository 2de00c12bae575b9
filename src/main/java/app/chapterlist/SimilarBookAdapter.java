/*
 * Binds similar books into rows with a rounded cover, name, optional description, play and
 * favorite counts, episode count and a collect button. A click on collect only reports the row
 * position through OnFavoriteClickListener. The row's look changes only when setFavorite writes
 * the bean's isFavorite flag and rebinds that one row. setBooks copies the books into the
 * adapter's own list and rebinds all rows.
 */
package app.chapterlist;

import android.annotation.SuppressLint;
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
import theme.ThemeManager;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class SimilarBookAdapter extends BaseRecyclerAdapter {
    private KwRequestOptions requestOptions;
    private List<BookBean> books = new ArrayList<>();
    private boolean favoriteMode = false;

    /**
     * The collect click handler calls this without a null check, so setFavoriteListener has to be
     * called before any click.
     */
    private OnFavoriteClickListener listener;

    public SimilarBookAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius is read in pixels from a dimension resource; the options are built
        // once here and reused for every cover load.
        int ceil = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.getInstance().defaultOptions().transform(new RoundedCornerTransform(fragment.getContext(),ceil));
    }

    /**
     * Scales to units of ten thousand: 25000 becomes 2.5, which is passed with the "%.1f" pattern
     * and followed by the unit character.
     */
    private String formatCount(long count) {
        return NumberUtils.format("%.1f", (count / 10000.0f)) + "万";
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, final int i) {
        super.onBindViewHolder(viewHolder, i);
        BookViewHolder holder = (BookViewHolder) viewHolder;
        BookBean bean = getItem(i);

        final ImageView cover = holder.cover;
        holder.name.setText(bean.mName);

        TextViewUtil.setDescription(holder.itemView,bean.mName);
        TextViewUtil.log("SimilarBookAdapter",bean.mName);

        // Deep mode chooses the c1 colour for the name and the c3 colour for the secondary texts
        // and icons; each bind sets them.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.name);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3),holder.playCountIcon,
                    holder.allCount,holder.playNum,holder.desc,holder.favIcon,holder.favNum);
        }else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.name);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3),holder.playCountIcon,
                    holder.allCount,holder.playNum,holder.desc,holder.favIcon,holder.favNum);
        }
        final String imgUrl = bean.mImgUrl;
        ImageLoader.with(context).load(imgUrl).apply(requestOptions).into(cover);

        // Setting visibility in both branches keeps a recycled row from showing an old
        // description.
        if (!TextUtils.isEmpty(bean.mTitle)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(bean.mTitle);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // Counts under 10000 show as whole numbers, so 9999 stays 9999, while 25000 goes through
        // formatCount; both get the same suffix.
        if (bean.favcnt < 10000){
            holder.favNum.setText(bean.favcnt + "个收藏");
        }else {
            holder.favNum.setText(formatCount(bean.favcnt)+"个收藏");
        }
        holder.playNum.setText(formatCount(bean.mPlayCount));
        holder.allCount.setText(bean.mCount+"集");
        // Each bind sets a new listener that captures this bind's position and reports it
        // unchanged.
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavoriteClick(i);
            }
        });

        // A favorited row uses a fixed colour resource whatever the theme, while an unfavorited
        // row follows deep mode.
        if (bean.isFavorite) {
            holder.collect.setText(KwApp.getInstance().getResources().getString(R.string.collected));
            holder.collect.setTextColor(KwApp.getInstance().getResources().getColor(R.color.unfavorite));
        } else {
            holder.collect.setText(KwApp.getInstance().getResources().getString(R.string.lyric_like));
            if (ThemeManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.collect);
            }else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.collect);
            }
        }
    }

    public static class BookViewHolder extends BaseViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView playNum;
        private TextView allCount;
        private TextView desc;
        private TextView collect;
        private TextView favNum;
        private IconFontTextView playCountIcon;
        private IconFontTextView favIcon;


        public BookViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_name);
            playNum = itemView.findViewById(R.id.text_play_num);
            allCount = itemView.findViewById(R.id.text_all_count);
            desc = itemView.findViewById(R.id.tv_desc);
            playCountIcon = itemView.findViewById(R.id.text_playcount);
            collect = itemView.findViewById(R.id.tv_collect);
            favNum = itemView.findViewById(R.id.text_fav_num);
            favIcon = itemView.findViewById(R.id.text_favcnt);
        }
    }

    /**
     * Writes the flag into the bean at pos and rebinds only that row, so its collect text and
     * colour update; pos must be inside the list.
     */
    public void setFavorite(int pos,boolean isFavorite) {
        if (isFavorite) {
            getItem(pos).isFavorite = true;
        } else {
            getItem(pos).isFavorite = false;
        }
        notifyItemChanged(pos);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBooks(List<BookBean> books) {
        this.books.clear();
        this.books.addAll(books);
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
        View view=inflater.inflate(R.layout.item_ts_similar_book, viewGroup, false);
        BookViewHolder viewHolder = new BookViewHolder(view);
        return viewHolder;
    }

    public void setFavoriteListener(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position, captured at bind time, of the collect button that was
     * clicked.
     */
    public interface OnFavoriteClickListener {
        void onFavoriteClick(int pos);
    }
}
