package app.ui.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.setting.CheckableSettingItem
import app.setting.SettingItem
import cn.zenrevik.kwmusiccarxsd.R
import theme.ThemeManager

/**
 * A settings row with a title that reports its taps; a checkable row also shows its state in its
 * check view (a switch or a radio button).
 */
open class TitledSettingViewHolder(itemView: View, private val listener: MineItemListener) :
    BaseSettingViewHolder(itemView, listener) {
    private val titleView: TextView? = itemView.findViewById(R.id.setting_item_title)
    private val checkView: CompoundButton? = itemView.findViewById(R.id.setting_item_check)

    override fun bind(position: Int, settingItem: SettingItem?) {
        settingItem ?: return
        titleView?.text = settingItem.title
        titleView?.setTextColor(
            ThemeManager.getInstance().getColor(if (ThemeManager.getInstance().isDeepMode()) R.color.C1_dark else R.color.C1)
        )
        if (settingItem is CheckableSettingItem) {
            checkView?.isChecked = settingItem.checked
        }
        itemView.setOnClickListener { listener.onItemClick(position, settingItem) }
    }
}

/**
 * A row with a radio button.
 */
class RadioSettingViewHolder(itemView: View, listener: MineItemListener) : TitledSettingViewHolder(itemView, listener)

/**
 * A row with only its title.
 */
class DefaultSettingViewHolder(itemView: View, listener: MineItemListener) : TitledSettingViewHolder(itemView, listener)
