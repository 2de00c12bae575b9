/*
 * Lists the spectrum styles from SpectrumUtils and binds each row's name, theme text colour,
 * chosen mark and VIP mark. resetSelection sets the items' selected flags from the saved index but
 * does not notify the adapter, so rows already drawn keep their old mark until they are bound
 * again.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.ui.spectrum.SpectrumUtils;
import theme.ThemeManager;
import vision.SpectrumItem;

/**
 * The spectrum styles of the spectrum popup, the chosen one marked, with a VIP mark on those
 * that need a membership.
 */
public class SelectSpectrumAdapter extends BaseRecyclerAdapter {
    /**
     * Taken once when the adapter is built; the selected flags are kept on these item objects.
     */
    private final List<SpectrumItem> items = SpectrumUtils.getSpectrumItems();

    public SelectSpectrumAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public SpectrumItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Marks the style at the saved index as the chosen one and no other.
     */
    public void resetSelection() {
        int saved = SpectrumUtils.getSpectrumIndex();
        // A saved index outside the list leaves no style marked.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == saved);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpectrumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_spectrum, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SpectrumViewHolder h = (SpectrumViewHolder) holder;
        SpectrumItem item = getItem(position);
        boolean deep = ThemeManager.getInstance().isDeepMode();
        h.nameText.setText(item.getName());
        h.nameText.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text));
        // The row view's selected state carries the item's mark.
        h.itemView.setSelected(item.isSelected());
        // Only VIP types 1 and 2 show the mark; 0 or any other value hides it.
        h.vipIcon.setVisibility(item.getVipType() == 1 || item.getVipType() == 2 ? View.VISIBLE : View.GONE);
    }

    static class SpectrumViewHolder extends BaseViewHolder {
        final TextView nameText;
        final ImageView vipIcon;

        SpectrumViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_spectrum_name);
            vipIcon = itemView.findViewById(R.id.img_spectrum_vip);
        }
    }
}
