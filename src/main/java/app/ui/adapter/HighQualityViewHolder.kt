/*
 * Looks up the quality row's child views once per holder. Each is nullable because the portrait
 * and landscape layouts feed the same holder, and findViewById returns null for an id a layout
 * lacks.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.launch.BaseRecyclerAdapter
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 音质的ViewHolder
 */
class HighQualityViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder(itemView) {

    val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    val descView: TextView? = itemView.findViewById(R.id.tv_desc)
    val circleView: ImageView? = itemView.findViewById(R.id.img_circle)
    val selectView: ImageView? = itemView.findViewById(R.id.img_select)
    private val vipView: ImageView? = itemView.findViewById(R.id.img_vip)

}
