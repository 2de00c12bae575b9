package cn.zenrevik.kwmusiccar.ui.adapter

import android.view.View
import app.ui.adapter.MineItemListener
import app.ui.adapter.TitledSettingViewHolder

/**
 * A row that leads to another page.
 */
class NavigationContentVH(itemView: View, listener: MineItemListener) : TitledSettingViewHolder(itemView, listener)

/**
 * A row with a switch.
 */
class SwitchContentVH(itemView: View, listener: MineItemListener) : TitledSettingViewHolder(itemView, listener)
