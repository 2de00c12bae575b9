/*
 * Shows playback speed choices from a Float array as a list of labels; the one at selectedIndex
 * gets a black title on a selected background. setSpeedIndex moves the mark and rebinds every row.
 * Each holder records its layout margins when it is created, so binding can zero them on the last
 * row and restore them on every other row.
 */
package app.chapterlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.kwmusiccarxsd.R;

public class SpeedAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater inflater;
    private Context context;
    /**
     * May be null, which makes the list empty.
     */
    private Float[] speeds;

    /**
     * Defaults to the first speed.
     */
    private int selectedIndex = 0;

    /**
     * Takes a Context instead of a fragment; the inflater is created once here and reused by
     * onCreateViewHolder.
     */
    public SpeedAdapter(Context context, Float[] speeds) {
        this.context=context;
        this.speeds=speeds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int i) {
        super.onBindViewHolder(viewHolder, i);
        SpeedViewHolder holder = (SpeedViewHolder) viewHolder;
        Float bean = getItem(i);

        // String.valueOf keeps the float form, so 1.5f reads "1.5" and 1.0f reads "1.0", followed
        // by a fixed suffix.
        holder.title.setText(String.valueOf(bean) + "倍速");
        if (i == selectedIndex) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.kw_common_cl_black));
            holder.title.setBackgroundResource(R.drawable.shap_white_speed_selcet);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            holder.title.setBackgroundResource(R.drawable.shap_white_speed);
        }
        // The else branch restores the saved margins because holders are recycled; a holder once
        // bound as the last row would otherwise keep zero margins at other positions.
        if (i == getItemCount() - 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.title.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
            layoutParams.setMargins(holder.margins[0], holder.margins[1], holder.margins[2], holder.margins[3]);
            holder.title.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return speeds == null ?0:speeds.length;
    }

    public void setSpeedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public Float getItem(int i) {
        // Indexes outside the array throw, but getItemCount keeps binds in range.
        return speeds[i];
    }

    public static class SpeedViewHolder extends BaseViewHolder {
        private TextView title;
        private int[] margins;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            // The layout's margins, which every row but the last keeps.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) title.getLayoutParams();
            margins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SpeedViewHolder viewHolder;
        View view = inflater.inflate(R.layout.item_speed_title, viewGroup, false);
        viewHolder = new SpeedViewHolder(view);
        return viewHolder;
    }
}
