/*
 * Adapts an array of titles to a tab strip: each row inflates item_slider_tab and binds its title
 * text, selected state and colour. setSelectedIndex rebinds every row, so the highlight moves at
 * once. Colours are read from ThemeManager at bind time, so a rebind also picks up a theme change.
 */
package tabbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The tabs of a tab strip. When highlightSelected is set, the tab at the selected index is drawn
 * selected.
 */
public class SliderAdapter extends BaseRecyclerAdapter {
    private final String[] titles;
    private final boolean highlightSelected;
    /**
     * Starts at 0, so with highlightSelected the first tab shows selected until an index is set.
     */
    private int selectedIndex;

    public SliderAdapter(String[] titles, boolean highlightSelected) {
        this.titles = titles;
        this.highlightSelected = highlightSelected;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty strip, so getItem is never reached for it.
        return titles == null ? 0 : titles.length;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_tab, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        title.setText(getItem(position));
        boolean selected = highlightSelected && position == selectedIndex;
        title.setSelected(selected);
        boolean deep = ThemeManager.getInstance().isDeepMode();
        // A selected row takes the highlight colour in either theme; other rows take the deep or
        // shallow secondary text colour.
        int color = selected ? R.color.text_color_highlight : deep ? R.color.deep_text_c2 : R.color.shallow_text_c2;
        title.setTextColor(ThemeManager.getInstance().getColor(color));
    }
}
