/*
 * Looks up the child views of a quality row, including its sq switch area, and changes text sizes
 * at creation for one resolution type. The sizes come from the x14, x23 and x18 dimensions. They
 * are set once in init, so holders created before a resolution change keep their sizes.
 */
package app.ui.adapter

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.launch.BaseRecyclerAdapter
import app.playback.ResolutionUtil
import cn.zenrevik.base.util.DimenUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 描述 音质ViewHolder
 */
class QualitySelectViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder(itemView) {

    val nameView = itemView.findViewById<TextView>(R.id.setting_quality_name)
    val tipsView = itemView.findViewById<TextView>(R.id.setting_quality_tips)
    val vipView: ImageView? = itemView.findViewById(R.id.setting_quality_vip)
    val selectImage: ImageView? = itemView.findViewById(R.id.img_select)
    val selectContent: View? = itemView.findViewById(R.id.select_content)
    val sqLayout: View? = itemView.findViewById(R.id.rl_sq)
    val sqSwitcher: ImageView? = itemView.findViewById(R.id.sq_switcher)
    /**
     * Only this holder may reassign the name view; other code can only read it.
     */
    var sqNameView: TextView? = itemView.findViewById(R.id.tv_sq_name)
        private set
    val sqDescView: TextView? = itemView.findViewById(R.id.tv_sq_desc)

    init {
        if (ResolutionUtil.getCurrentResolutionType() == 7) {
            ViewUtils.setTextSize(
                DimenUtils.getDimenPx(itemView.context, R.dimen.x14, 14),
                sqNameView, sqDescView
            )
            // The text size is given in raw pixels, so the dimension value is used without sp
            // scaling.
            nameView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.getDimension(itemView.context, R.dimen.x23, 23f)
            )
            tipsView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.getDimension(itemView.context, R.dimen.x18, 18f)
            )
        }
    }

}
