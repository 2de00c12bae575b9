/*
 * Holds a fixed list of four day/night choices and draws each one as a picture with a title, with
 * the one at selectedPosition marked and highlighted. setSelectedMode maps a stored mode to its
 * position and redraws the list. The grid sets the item size and picture padding from outside;
 * they take effect on the next bind, and a size of zero keeps the layout's own size.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The day/night modes to choose from, each with its picture; the chosen one is marked. A mode is
 * in ThemeManager's stored form (2 follows the system, 0 day, 1 night, -1 follows the time). The
 * grid sets the size of the items and the padding of their pictures.
 */
public class SettingDayNightAdapter extends BaseRecyclerAdapter {
    /**
     * This order gives the positions: mode 2 at 0, 0 at 1, 1 at 2 and -1 at 3.
     */
    private static final DayNightItem[] ITEMS = {
            new DayNightItem(2, R.string.day_night_system, R.drawable.day_night_system),
            new DayNightItem(0, R.string.day_night_day, R.drawable.day_night_day),
            new DayNightItem(1, R.string.day_night_night, R.drawable.day_night_night),
            new DayNightItem(-1, R.string.day_night_time, R.drawable.day_night_time),
    };

    /**
     * Starts at 0, the system choice, until a mode or position is set.
     */
    private int selectedPosition;
    private int itemWidth;
    private int itemHeight;
    private int imagePadding;

    /**
     * One day/night mode: the mode, its title and its picture.
     */
    public static class DayNightItem {
        private final int mode;
        private final int titleRes;
        private final int imageRes;

        DayNightItem(int mode, int titleRes, int imageRes) {
            this.mode = mode;
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }

        public int getMode() {
            return mode;
        }
    }

    public void setSelectedMode(int mode) {
        // Modes are unique, so at most one position matches; for example mode 1 selects position
        // 2. A mode that is not in the list changes nothing and causes no redraw.
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].mode == mode) {
                setSelectedPosition(i);
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full redraw, since both the old row and the new row change.
        notifyDataSetChanged();
    }

    @Override
    public DayNightItem getItem(int position) {
        // An index out of range gives null, not an exception; onBindViewHolder indexes ITEMS
        // directly.
        return position >= 0 && position < ITEMS.length ? ITEMS[position] : null;
    }

    @Override
    public int getItemCount() {
        return ITEMS.length;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setImagePadding(int imagePadding) {
        this.imagePadding = imagePadding;
    }

    public int getImagePadding() {
        return imagePadding;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_night, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DayNightItem item = ITEMS[position];
        ImageView image = holder.itemView.findViewById(R.id.iv_preview);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        // The size is applied only when both values are positive; setting only one of them is
        // ignored.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            image.setLayoutParams(params);
        }
        // Set on every bind, so a padding of 0 also clears the padding left by a recycled view.
        image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        image.setImageResource(item.imageRes);
        image.setSelected(position == selectedPosition);
        title.setText(item.titleRes);
        boolean deep = ThemeManager.getInstance().isDeepMode();
        // The chosen title uses the highlight colour in both themes; the others follow the theme's
        // c1 colour.
        int color = position == selectedPosition ? R.color.text_color_highlight : deep ? R.color.deep_text_c1 : R.color.shallow_text_c1;
        title.setTextColor(ThemeManager.getInstance().getColor(color));
    }
}
