/*
 * Lets the user pick a traffic limit in gigabytes for one traffic type, using two number pickers:
 * one for the integer part and one for the digit after the decimal point. The saved limit is
 * loaded from TrafficLimiter at construction and split across the pickers. On confirm, the picker
 * values are joined back into a Float and saved through TrafficLimiter. A zero limit is refused
 * with a toast and the dialog stays open. The theme is applied once while the view is built.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.base.uilib.customlistView.CustomListView
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R
import logging.Logger
import theme.ThemeManager
import app.playback.ToastUtil
import app.playback.TrafficLimiter

class TrafficDialog(context: Context, private val trafficType: Int) : BaseDialog(context, R.style.KwDialog),
    View.OnClickListener {
    private val tag = "TrafficDialog"
    private var contentView: View? = null
    private var titleText: TextView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var leftPicker: CustomListView? = null
    private var rightPicker: CustomListView? = null
    /**
     * Starts at 1.0 but is replaced in init by the saved limit for trafficType before the view is
     * built.
     */
    private var limitGb: Float = 1.0f
    private var unitText: TextView? = null
    private var avatarImage: ImageView? = null

    init {
        limitGb = TrafficLimiter.getSettingLimit(trafficType)
        Logger.debug(tag, "limitTraffic:$limitGb")
        // initView reads limitGb through syncPickers, so the limit must be loaded first.
        initView()

    }

    private fun initView() {
        val width = context.resources.getDimensionPixelSize(R.dimen.x420)
        val height = context.resources.getDimensionPixelSize(R.dimen.x378)
        val params =  ViewGroup.LayoutParams(
            width, height
        )
        val root = View.inflate(context, R.layout.dialog_traffic, null)
        contentView = root.findViewById(R.id.view_bg)
        titleText = root.findViewById(R.id.tv_title)
        negativeButton = root.findViewById(R.id.btn_negative)
        positiveButton = root.findViewById(R.id.btn_positive)
        negativeButton?.setOnClickListener(this)
        positiveButton?.setOnClickListener(this)
        titleText = root.findViewById(R.id.tv_title)
        unitText = root.findViewById(R.id.text_gb)
        leftPicker = root.findViewById(R.id.number_picker_left)
        rightPicker = root.findViewById(R.id.number_picker_right)
        avatarImage = root.findViewById(R.id.img_circle)
        setContentView(root, params)
        applyTheme()

        syncPickers()
    }

    // Splits the limit into its integer and decimal digits for the two pickers
    private fun syncPickers() {
        // For 1.5, the string "1.5" gives 1 on the left and 5 on the right, and a whole value such
        // as 2.0 gives 2 and 0.
        val limit = limitGb.toString()
        val arrays = limit.split(".")
        val integer = arrays[0].toInt()
        val digit = if (arrays.size > 1) {
            arrays[1].toInt()
        } else {
            0
        }
        leftPicker?.setSelectedValue(integer)
        rightPicker?.setSelectedValue(digit)
    }

    private fun confirmLimit() {
        // Both pickers must have been found in the layout, or the !! throws.
        val integer = leftPicker?.getSelectedValue()!!
        val digit = rightPicker?.getSelectedValue()!!
        // Rebuilds the number as text. Left 0 with right 3 gives 0.3, and left 0 with right 0
        // gives 0.0, which fails the check below.
        val limit = "$integer.$digit".toFloat()
        if (limit > 0f) {
            TrafficLimiter.saveUserLimit(limit, trafficType)
            // Closes through cancel, so a cancel listener, if one is set, also runs.
            this.cancel()
        } else {
            ToastUtil.postToast("额度最小为0.1GB")
        }

    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Clicks from any other view fall through the when and do nothing.
        when (id) {
            R.id.btn_positive -> {
                confirmLimit()
            }
            R.id.btn_negative -> {
                this.cancel()
            }
        }
    }



    /**
     * Both branches give the circle image a plain color resource as its background. Only the dark
     * branch uses the black background and the deep text colors.
     */
    override fun applyTheme() {

        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, this.contentView)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.white),
                this.titleText
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text_c2),
                this.negativeButton,
                unitText
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_black_button_left, this.negativeButton)
            ViewUtils.setBackgroundResource(R.color.deep_text, this.avatarImage)
        } else {
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, this.contentView)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text),
                this.titleText
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text_c2),
                this.negativeButton,
                unitText
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_white_button_left, this.negativeButton)
            ViewUtils.setBackgroundResource(R.color.shallow_text, this.avatarImage)
        }
    }
}
