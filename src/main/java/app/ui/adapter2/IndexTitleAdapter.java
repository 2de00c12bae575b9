/*
 * Renders index titles in which the item at selectedIndex gets a themed circle background and
 * white text, and every other item gets no background and the normal text color, both taken from
 * ThemeManager. setSelectedIndex moves the highlight and redraws all items. The inflating context
 * is taken from the owning Fragment once, at construction.
 */
package app.ui.adapter2;

import model.IndexTitle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.List;

import theme.ThemeManager;

public class IndexTitleAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * Starts at 0, so the first title is highlighted until setSelectedIndex is called; an index
     * outside the list highlights nothing.
     */
    private int selectedIndex;
    private List<IndexTitle> titles;

    public IndexTitleAdapter(Fragment owner, List<IndexTitle> titles) {
        super(owner);
        this.titles = titles;
        // Read only once here, so the fragment must be attached when the adapter is built, since
        // Fragment.getContext() returns null before that.
        this.context = owner.getContext();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TitleViewHolder baseViewHolder = (TitleViewHolder) holder;
        IndexTitle data = getItem(position);
        baseViewHolder.titleView.setText(data.getTitle());

        if (position == selectedIndex) {
            Drawable bg = ThemeManager.getInstance().getDrawable(R.drawable.youngmode_item_index_circle);
            baseViewHolder.titleView.setBackground(bg);

            int color = ThemeManager.getInstance().getColor(R.color.kw_color_white);
            ViewUtils.setTextColor(color, baseViewHolder.titleView);

        } else {
            // A transparent color removes the circle that a recycled item may still carry from
            // being selected.
            baseViewHolder.titleView.setBackgroundColor(0);

            int color = ThemeManager.getInstance().getColor(R.color.youngmode_text_color);
            ViewUtils.setTextColor(color, baseViewHolder.titleView);
        }
    }

    public static class TitleViewHolder extends BaseViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
        // Redraws every item because both the old row and the new selected row must change.
        notifyDataSetChanged();
    }

    @Override
    public IndexTitle getItem(int position) {
        return titles.get(position);
    }

    @Override
    public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.youngmode_item_index_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
