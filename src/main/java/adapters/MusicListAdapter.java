/*
 * Shows the user's song lists as cards. setData replaces the adapter's copy of the lists, and
 * setItemSize fixes one cover size for all cards. Each bind applies that size, then writes the
 * name and a formatted song count in the current theme's colors.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The cards of the user's own song lists: name and song count, all at one size.
 */
public class MusicListAdapter extends BaseRecyclerAdapter {
    private final List<MusicList> lists = new ArrayList<>();
    /**
     * Both sizes start at 0, so until setItemSize is called the covers keep the layout's size.
     */
    private int itemWidth;
    private int itemHeight;

    public MusicListAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<MusicList> data) {
        lists.clear();
        if (data != null) {
            lists.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The size of every card in pixels; 0 keeps the layout's size.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // Redraws every card so the new size also reaches the cards already on screen.
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        return position >= 0 && position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_music_list, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicList list = lists.get(position);
        View cover = holder.itemView.findViewById(R.id.iv_cover);
        // Both sizes must be positive, so setItemSize(240, 0) leaves both width and height as the
        // layout sets them, not only the height.
        if (itemWidth > 0 && itemHeight > 0) {
            // Only the cover view is resized, not the whole card.
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            cover.setLayoutParams(params);
        }
        boolean deep = ThemeManager.getInstance().isDeepMode();
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        TextView count = holder.itemView.findViewById(R.id.tv_count);
        name.setText(list.getName());
        name.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        // The count is the list's size put into the music_count string; a list of 12 songs fills
        // in 12.
        count.setText(holder.itemView.getContext().getString(R.string.music_count, list.size()));
        count.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
    }
}
