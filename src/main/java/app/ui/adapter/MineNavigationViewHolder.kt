/*
 * Holds a navigation section's name text and the nested RecyclerView for its rows; both are looked
 * up once when the holder is created.
 */
package app.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.launch.BaseRecyclerAdapter
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 二级导航的ViewHolder
 */
class MineNavigationViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder(itemView) {

    val nameText = itemView.findViewById<AppCompatTextView>(R.id.tv_mine_item_name)
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_list)
}
