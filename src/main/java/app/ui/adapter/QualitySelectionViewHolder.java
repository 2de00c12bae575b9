package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * One row of a quality choice list (layout download_quality_sel_item): title, description, a
 * badge icon, the check mark and the divider under the row.
 */
public class QualitySelectionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    public final TextView titleText;
    public final TextView descText;
    public final ImageView iconImage;
    public final ImageView selectImage;
    public final View divider;

    public QualitySelectionViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_quality_title);
        descText = itemView.findViewById(R.id.tv_quality_desc);
        iconImage = itemView.findViewById(R.id.img_quality_badge);
        selectImage = itemView.findViewById(R.id.img_quality_select);
        divider = itemView.findViewById(R.id.view_quality_divider);
    }
}
