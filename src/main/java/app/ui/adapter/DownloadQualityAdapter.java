/*
 * Binds QualityItem rows for a download-quality picker, with a title, a description, an optional
 * icon, a selection mark and a divider. MusicQuality ZPGA501, ZPLY and DB rows get one fixed style
 * whatever the theme. Every other quality follows ThemeManager's deep or shallow mode. Icon size
 * comes from dimension resources chosen by the same split, and is applied only when the item shows
 * an icon and both sizes came out positive.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DimenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;

import app.launch.BaseRecyclerAdapter;
import theme.ThemeManager;

public class DownloadQualityAdapter extends BaseListAdapter {

    public DownloadQualityAdapter(Context context) {
        // The context is stored in the inherited field and is used for inflating rows, reading
        // dimensions and reading colors.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The cast holds because onCreateViewHolder only ever creates QualitySelectionViewHolder.
        QualitySelectionViewHolder holder = (QualitySelectionViewHolder) viewHolder;
        QualityItem item = getItem(position);
        holder.titleText.setText(item.title);
        ViewUtils.setVisibility(View.VISIBLE, holder.descText);
        holder.descText.setText(item.qualityDesc);

        int width = 0;
        int height = 0;
        // Matching is by ordinal, so item.quality must hold a MusicQuality ordinal for these three
        // special styles to apply.
        if (item.quality == MusicQuality.ZPGA501.ordinal() || item.quality == MusicQuality.ZPLY.ordinal() || item.quality == MusicQuality.DB.ordinal()) {
            // With no context, width and height stay 0, so the icon keeps its layout size further
            // down.
            if (context != null) {
                width = DimenUtils.getDimenPx(context, R.dimen.dwn_item_svip_icon_width, 0);
                height = DimenUtils.getDimenPx(context, R.dimen.dwn_item_svip_icon_height, 0);
            }
            holder.iconImage.setImageResource(R.drawable.svip_icon_v2);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.quality_zp_list_text), holder.titleText, holder.descText);
            ViewUtils.setBackgroundResource(R.drawable.zp_dlg_divider, holder.divider);
            holder.selectImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        } else {
            if (context != null) {
                width = DimenUtils.getDimenPx(context, R.dimen.dwn_item_carvipicon_icon_width, 0);
                height = DimenUtils.getDimenPx(context, R.dimen.dwn_item_carvipicon_icon_height, 0);
            }
            // Non-special rows re-pick their colors, divider and selector on every bind, so a
            // holder recycled from a special row does not keep that row's style.
            if (ThemeManager.getInstance().isDeepMode()) {
                // 深色主题
                ViewUtils.setTextColor(context.getResources().getColor(R.color.deep_text), holder.titleText, holder.descText);
                ViewUtils.setBackgroundResource(R.drawable.deep_dlg_divider, holder.divider);
                holder.selectImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector));
            } else {
                ViewUtils.setTextColor(context.getResources().getColor(R.color.shallow_text_c1), holder.titleText, holder.descText);
                ViewUtils.setBackgroundResource(R.drawable.shallow_dlg_divider, holder.divider);
                holder.selectImage.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
            }
        }


        if (item.showIcon) {
            ViewGroup.LayoutParams layoutParams = holder.iconImage.getLayoutParams();
            // A zero from either lookup leaves the icon's existing size alone instead of
            // collapsing it.
            if (layoutParams != null && width > 0 && height > 0) {
                layoutParams.width = width;
                layoutParams.height = height;
                holder.iconImage.setLayoutParams(layoutParams);
            }
        }

        // Visibility is set on every bind, so a recycled holder never keeps the previous item's
        // icon.
        holder.iconImage.setVisibility(item.showIcon ? View.VISIBLE : View.GONE);
        if (item.selected) {
            holder.selectImage.setSelected(true);
        } else {
            holder.selectImage.setSelected(false);
        }
        // The divider is hidden only on the last row: with 3 items, positions 0 and 1 show it and
        // position 2 hides it because 2 + 1 >= 3.
        if (getItemCount() <= 1 || position + 1 >= getItemCount()) {
            ViewUtils.setVisibility(View.GONE, holder.divider);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.divider);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder逻辑
        View view = LayoutInflater.from(this.context).inflate(R.layout.download_quality_sel_item, parent, false);
        // Each row is a QualitySelectionViewHolder, which the cast in onBindViewHolder relies on.
        return new QualitySelectionViewHolder(view);
    }
}
