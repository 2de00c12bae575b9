/*
 * RecyclerView adapter for SelectListDialog rows. Each bind sets the row text, copies the item's
 * selected flag onto both the title and the check icon, and picks the text colour from the current
 * theme. It starts with an empty list. setItems replaces the list wholesale and rebinds every row.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.kwmusiccarxsd.R;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class SelectListAdapter extends BaseRecyclerAdapter {

    private List<SelectListDialog.SelectItem> items = new ArrayList<>();
    private Context context;

    public SelectListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder always returns a SelectItemHolder.
        SelectItemHolder selectHolder = (SelectItemHolder) holder;

        SelectListDialog.SelectItem item = items.get(position);
        selectHolder.titleView.setText(item.getText());
        // Both states are set on every bind because holders are recycled. Without the false
        // branch, a reused row would keep a previous row's selection.
        if (item.isSelected()) {
            selectHolder.titleView.setSelected(true);
            selectHolder.checkView.setSelected(true);
        } else {
            selectHolder.titleView.setSelected(false);
            selectHolder.checkView.setSelected(false);
        }
        // The colour is chosen at bind time, so notifyDataSetChanged after a theme switch is
        // enough to recolour the rows.
        if (ThemeManager.getInstance().isDeepMode()) {
            selectHolder.titleView.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            selectHolder.titleView.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
    }

    public void setItems(List<SelectListDialog.SelectItem> items) {
        // Keeps the caller's list reference rather than a copy. The dialog's later setSelected
        // calls show up after notifyDataSetChanged. The list must be non-null because getItemCount
        // dereferences it.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params come from the RecyclerView's layout manager.
        View item = View.inflate(context, R.layout.item_add_music_list_dialog, null);
        return new SelectItemHolder(item);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title text and the selection check icon found in item_add_music_list_dialog.
     */
    public static class SelectItemHolder extends BaseViewHolder {

        private TextView titleView;
        private ImageView checkView;

        public SelectItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_name);
            checkView = itemView.findViewById(R.id.iv_select_state);

        }
    }
}
