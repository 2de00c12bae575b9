/*
 * Shows local music folders as rows. setData replaces the adapter's copy of the folders, and each
 * bind writes the folder's display name and song count in the current theme's colors.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The folder rows of the local music by path: folder name and song count.
 */
public class PathListAdapter extends BaseRecyclerAdapter {
    private final List<MusicList> lists = new ArrayList<>();

    /**
     * Unlike the card adapters, this one takes no fragment; it sets the base adapter's context
     * field directly.
     */
    public PathListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicList> data) {
        lists.clear();
        if (data != null) {
            lists.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        // Returns null for a position outside the list rather than throwing.
        return position >= 0 && position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_path_list, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicList list = lists.get(position);
        boolean deep = ThemeManager.getInstance().isDeepMode();
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        TextView count = holder.itemView.findViewById(R.id.tv_count);
        // Uses getShowName, not getName, for the text the row shows.
        name.setText(list.getShowName());
        // Name and count take different color levels, c1 and c2, and both are read from the theme
        // on each bind.
        name.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        count.setText(holder.itemView.getContext().getString(R.string.music_count, list.size()));
        count.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
    }
}
