/*
 * Binds a settings row made of an icon, a title and a new-tips badge, and forwards clicks to the
 * shared MineItemListener. Only SettingItemWithValue items are shown. The theme decides the
 * background, the title colour and which of the item's two icon resources is used.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.setting.SettingItem
import app.setting.SettingItemWithValue
import theme.ThemeManager
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 描述 带图标文案和选择按钮的Item
 */
class IconTextSelectionViewHolder(private val itemView: View, private val listener: MineItemListener) :
    BaseSettingViewHolder(itemView, listener) {

    val selPic: ImageView = itemView.findViewById(R.id.setting_item_sel_pic)
    val titleView = itemView.findViewById<TextView>(R.id.setting_item_title)
    val newTipsView = itemView.findViewById<TextView>(R.id.setting_item_newtips)

    override fun bind(position: Int, settingItem: SettingItem?) {
        // Any other item type, or null, leaves the views as the previous bind left them.
        if (settingItem is SettingItemWithValue) {
            titleView.text = settingItem.title
            newTipsView.visibility = if (settingItem.showNewTips) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so it reports the current position and item
            // rather than those of the row this holder showed before it was recycled.
            itemView.setOnClickListener {
                listener.onItemClick(position, settingItem)
            }
            if (ThemeManager.getInstance().isDeepMode()) {
                ViewUtils.setBackground(
                    ThemeManager.getInstance().getDrawable(R.drawable.setting_item_bg_deep),
                    itemView
                )
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.C1_dark),
                    titleView
                )
                ViewUtils.setImageResource(settingItem.nightIconRes, selPic)
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.setting_item_bg), itemView)
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.C1), titleView)
                ViewUtils.setImageResource(settingItem.iconRes, selPic)
            }
        }
    }

}
