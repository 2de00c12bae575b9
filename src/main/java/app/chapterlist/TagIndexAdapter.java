/*
 * Shows child tag names as a single-choice list; the row at selectedIndex gets a circle background
 * and the title colour of the opposite mode. The constructor keeps the tag list by reference, so
 * changes to it show after a notify call. setSelectedIndex moves the highlight by rebinding every
 * row.
 */
package app.chapterlist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.List;

public class TagIndexAdapter extends BaseRecyclerAdapter {
    private static final String TAG = TagIndexAdapter.class.getSimpleName();
    private List<TSChildTagListInfo> tagList;
    /**
     * Starts at 0, so the first tag is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectedIndex;

    public TagIndexAdapter(Fragment fragment,List<TSChildTagListInfo> tagList){
        super(fragment);
        this.tagList=tagList;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, final int i) {
        super.onBindViewHolder(viewHolder, i);
        TagViewHolder holder = (TagViewHolder) viewHolder;
        TSChildTagListInfo bean = getItem(i);

        // The base title colour follows deep mode, and the selected branch below may replace it.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.title);
        }else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.title);
        }
        holder.title.setText(bean.getName());

        // The selected row swaps the colour pair: deep mode uses shallow_text_c1, and shallow mode
        // uses deep_text_c1.
        if (i == selectedIndex) {
            Drawable drawable = ThemeManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle);
            holder.itemView.setBackground(drawable);
            if (ThemeManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),holder.title);
            }else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.title);
            }
        } else {
            Drawable drawable = ThemeManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle);
            holder.itemView.setBackground(drawable);
            // setBackgroundColor replaces the circle drawable just set, so an unselected row ends
            // transparent, which clears any highlight left by recycling.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex=index;
        notifyDataSetChanged();
    }


    public static class TagViewHolder extends BaseViewHolder {
        private TextView title;

        public TagViewHolder(View itemView){
            super(itemView);
            title=itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public TSChildTagListInfo getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return tagList.get(i);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        // Inflates the same title layout as the classify index list, with the application context
        // and without attaching to the parent.
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view=inflater.inflate(R.layout.tingshu_item_index_title, viewGroup, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }
}
