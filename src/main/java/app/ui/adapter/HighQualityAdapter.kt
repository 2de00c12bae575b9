/*
 * Shows the high-quality audio options as rows, choosing a portrait or landscape row layout when
 * each holder is created. Binding reads the QualityItem for the position from BaseListAdapter. It
 * applies day or deep-mode background, check image and text colours, and shows the check only on
 * the selected item. It then chooses description text and icon from the item's quality code.
 * ThemeManager is read on every bind, so a theme switch shows once rows are bound again.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.launch.BaseRecyclerAdapter
import theme.ThemeManager
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 高音质的列表
 */
class HighQualityAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighQualityViewHolder {
        // The layout is fixed when the holder is created, so an orientation change affects only
        // holders created afterwards.
        val itemViewLayoutId =
            if (DeviceUtils.isVerticalScreen()) R.layout.item_user_high_quality_portrait else R.layout.item_user_high_quality
        val itemView =
            LayoutInflater.from(parent.context).inflate(itemViewLayoutId, parent, false)
        return HighQualityViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is HighQualityViewHolder) {
            val item = getItem(position)
            // A position out of range gives a null item, and the holder then keeps whatever it
            // showed before.
            if (item != null) {
                // Deep mode swaps the row background, the check drawable and the colour of both
                // name and description text to night resources.
                if (ThemeManager.getInstance().isDeepMode()) {
                    holder.itemView?.background =
                        ThemeManager.getInstance().getDrawable(R.drawable.high_quality_itm_bg_night)
                    holder.selectView?.setImageDrawable(
                        ThemeManager.getInstance().getDrawable(R.drawable.high_quality_itm_select_bg_dark)
                    )
                    ViewUtils.setTextColor(
                        ThemeManager.getInstance().getColor(R.color.quality_setting_super_text_night),
                        holder.descView, holder.nameView)
                } else {
                    holder.itemView?.background =
                        ThemeManager.getInstance().getDrawable(R.drawable.high_quality_itm_bg)
                    holder.selectView?.setImageDrawable(
                        ThemeManager.getInstance().getDrawable(R.drawable.high_quality_itm_select_bg)
                    )
                    ViewUtils.setTextColor(
                        ThemeManager.getInstance().getColor(R.color.quality_setting_super_text),
                        holder.descView, holder.nameView)
                }
                // Both branches set visibility, so a recycled holder never keeps the previous
                // row's check mark.
                if (item.selected) {
                    holder.selectView?.visibility = View.VISIBLE
                } else {
                    holder.selectView?.visibility = View.GONE
                }
                holder.nameView?.text = item.title
                // quality holds an enum ordinal, so this mapping depends on the order in which
                // MusicQuality is declared. For example, an item whose quality equals
                // MusicQuality.DB.ordinal gets the immersive text and the Dolby icon. Every branch
                // sets both text and icon, which keeps recycled holders from showing stale values.
                if (item.quality == MusicQuality.ZPLY.ordinal) {
                    holder.descView?.text = "还原声音细节"
                    if (ThemeManager.getInstance().isDeepMode()) {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance()
                                .getDrawable(R.mipmap.icon_zply_night)
                        )
                    } else {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance()
                                .getDrawable(R.mipmap.icon_zply)
                        )
                    }
                } else if (item.quality == MusicQuality.ZPGA501.ordinal) {
                    holder.descView?.text = "自研空间音频"
                    if (ThemeManager.getInstance().isDeepMode()) {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance()
                                .getDrawable(R.mipmap.icon_zpga501_night)
                        )
                    } else {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance()
                                .getDrawable(R.mipmap.icon_zpga501)
                        )
                    }
                } else if (item.quality == MusicQuality.DB.ordinal) {
                    holder.descView?.text = "沉浸式音乐体验"
                    if (ThemeManager.getInstance().isDeepMode()) {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance()
                                .getDrawable(R.mipmap.icon_dolby_night)
                        )
                    } else {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance().getDrawable(R.mipmap.icon_dolby)
                        )
                    }
                } else {
                    // Any quality not matched above falls back to this generic text and icon.
                    holder.descView?.text = "音乐品质增强"
                    if (ThemeManager.getInstance().isDeepMode()) {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance().getDrawable(R.mipmap.ultimate_2_night)
                        )
                    } else {
                        holder.circleView?.setImageDrawable(
                            ThemeManager.getInstance().getDrawable(R.mipmap.ultimate_2)
                        )
                    }
                }
            }
        }
    }
}
