/*
 * Shows sub-classification names as a single-choice list of titles; the row at selectedIndex gets
 * a circle background and a fixed title colour. The constructor keeps the caller's list by
 * reference, so changes to it show only after a notify call. setSelectedIndex moves the highlight
 * by rebinding every row.
 */
package app.chapterlist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.List;

public class ClassifyIndexAdapter extends BaseRecyclerAdapter {
    private List<SubClassifyBean> classifies;
    /**
     * Starts at 0, so the first row is highlighted before setSelectedIndex is called; a value
     * outside the list highlights no row.
     */
    private int selectedIndex;

    public ClassifyIndexAdapter(Fragment fragment, List<SubClassifyBean> classifies) {
        super(fragment);
        this.classifies = classifies;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        ClassifyViewHolder holder = (ClassifyViewHolder) viewHolder;
        SubClassifyBean bean = getItem(i);

        // The base title colour follows deep mode, and the selected branch below may replace it.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.title);
        }else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.title);
        }
        holder.title.setText(bean.className);
        TextViewUtil.setDescription(holder.itemView,bean.className);
        TextViewUtil.log("TingShuIndexAdapter",bean.className);
        // The selected row uses shallow_text_c1 in both modes.
        if (i == selectedIndex) {
            Drawable drawable = ThemeManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle);
            holder.itemView.setBackground(drawable);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.title);
        } else {
            Drawable drawable = ThemeManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle);
            holder.itemView.setBackground(drawable);
            // setBackgroundColor replaces the drawable just set, so an unselected row ends with a
            // transparent background, which clears any highlight left by recycling.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public static class ClassifyViewHolder extends BaseViewHolder {
        final TextView title;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            // The size is applied in raw pixels, so the user's font scale does not change it.
            float dimensionPixelSize = title.getResources().getDimensionPixelSize(R.dimen.tv_name_size);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
        }
    }

    @Override
    public SubClassifyBean getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return classifies.get(i);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view=inflater.inflate(R.layout.tingshu_item_index_title, viewGroup, false);
        ClassifyViewHolder viewHolder = new ClassifyViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }
}
