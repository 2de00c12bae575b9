/*
 * Shows string labels, drawing selected ones in white on a selected background and the rest in the
 * normal text color on an unselected background. Selection works in one of two modes: the single
 * row at selectedPosition, or, while that is -1, every label found in selectedValues. The row
 * layout depends on whether DeviceUtils reports a vertical screen.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectChapterAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<String> items;
    /**
     * The value -1 means no single row is chosen, which switches to matching labels against
     * selectedValues.
     */
    private int selectedPosition = -1;
    private List<String> selectedValues = new ArrayList<>();

    public SelectChapterAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String value = items.get(position);
        SelectViewHolder viewHolder = (SelectViewHolder) holder;
        viewHolder.titleView.setText(value);

        // && binds tighter than ||, so this reads (selectedPosition == -1 and the label is in
        // selectedValues) or position == selectedPosition; with selectedPosition 2, only row 2 is
        // highlighted, whatever selectedValues holds.
        if (selectedPosition == -1 && selectedValues.contains(value) || position == selectedPosition) {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.titleView.setBackgroundResource(R.drawable.youngmode_chapter_select_bg);
        } else {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.youngmode_text_color));
            viewHolder.titleView.setBackgroundResource(R.drawable.youngmode_chapter_unselect_bg);
        }
    }

    public static class SelectViewHolder extends BaseViewHolder {
        private TextView titleView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // Checked each time a holder is created, so rows follow the orientation at creation time.
        if (DeviceUtils.isVerticalScreen()) {
            layoutId = R.layout.youngmode_item_text_selectchapters_portrait;
        } else {
            layoutId = R.layout.youngmode_item_text_selectchapters;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(layoutId, parent, false);
        return new SelectViewHolder(rootView);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws all rows so the old highlight clears; passing -1 returns to value-based
        // selection.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Integer getItem(int position) {
        // Returns the position itself, not the label; the text is at items.get(position).
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
