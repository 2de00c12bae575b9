/*
 * Shows the data-saving settings screen: total traffic used, plus a quality row and a play-cache
 * row, each with an on/off switch, a limit text and a tap area that opens a limit dialog. Switch
 * states and limits live in TrafficLimiter, and the views only mirror them. onViewCreated first
 * binds every view field and then fills usage, theme colors, limit texts and switch states. Later
 * methods reach views only through these nullable fields. A switch tap writes the new state to
 * TrafficLimiter and then recolors the rows, and closing the dialog re-reads both limits.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.zenrevik.base.uilib.ImageSwitch
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.TrafficCounter
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.dialog.TrafficDialog
import cn.zenrevik.kwmusiccarxsd.R
import app.playback.TrafficLimiter
import logging.Logger
import theme.ThemeManager
import java.text.DecimalFormat

/**
 * 省流量
 */
class ProvincialTrafficFragment : BaseKuwoFragment(), View.OnClickListener {
    /**
     * Selection mirrors TrafficLimiter.isQualityTrafficOn and is set by refreshSwitches and
     * toggleQuality; playCacheSwitch does the same for the play-cache flag.
     */
    private var qualitySwitch: ImageSwitch? = null
    private var playCacheSwitch: ImageSwitch? = null

    // 设置限额的点击区域
    private var rlSetQualityTraffic: RelativeLayout? = null
    private var rlSetPlayCacheTraffic: RelativeLayout? = null

    /**
     * The message texts and limit-number texts are the parts recolored by updateTextColors
     * according to each row's on/off state; the title, description and line views are colored only
     * in applyTheme.
     */
    private var tvPlayCacheTrafficText: TextView? = null
    private var tvQualityTrafficText: TextView? = null

    private var tvQualityTrafficLimitNum: TextView? = null
    private var tvPlayCacheTrafficLimitNum: TextView? = null
    private var tvPlaycacheTrafficAbout: TextView? = null
    private var tvQualityTrafficAbout: TextView? = null
    private var tvPlayCacheTrafficTitle: TextView? = null
    private var tvQualityTrafficTitle2: TextView? = null
    private var imgQualityTrafficRight: ImageView? = null
    private var imgPlayCacheTrafficRight: ImageView? = null
    private var tvTrafficTitle: TextView? = null
    private var imgTraffic: ImageView? = null
    private var tvTraffic: TextView? = null
    private var viewQualityTrafficLine: View? = null
    private var viewPlayCacheTrafficLine: View? = null
    private var lvQualityTraffic: LinearLayout? = null
    private var lvPlayCacheTraffic: LinearLayout? = null

    /**
     * Used only for the traffic-usage debug log.
     */
    private val TAG = "ProvincialTrafficFragment"

    // 构造函数
    init {
        // 设置标题栏布局与内容布局，竖屏使用单独的内容布局
        setTitleLayout(R.layout.fragment_title)
        // The content layout is chosen once, at construction. onViewCreated reads both layouts
        // through the same ids, so an id missing from one layout leaves a null field and every
        // update to that view is skipped.
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.layout_provincial_traffic_ver)
        } else {
            setContentLayout(R.layout.layout_provincial_traffic)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three views come from fragment_title and are used without null checks, so that
        // layout must contain these ids or onViewCreated throws.
        val imgSearch = view.findViewById<LinearLayout>(R.id.iv_search)
        imgSearch.visibility = View.GONE
        val llTopRight = view.findViewById<LinearLayout>(R.id.ll_top_right)
        // 设置右边区域为隐身
        llTopRight.visibility = View.INVISIBLE
        val tvTitleText = view.findViewById<TextView>(R.id.text_title)
        val strTitle = KwApp.getInstance().getString(R.string.provincial_traffic)
        tvTitleText.text = strTitle
        // The switches and both tap areas all share this fragment as listener, and onClick
        // dispatches by view id.
        qualitySwitch = view.findViewById<ImageSwitch>(R.id.image_quality_switch)
        qualitySwitch?.setOnClickListener(this)
        playCacheSwitch = view.findViewById<ImageSwitch>(R.id.image_play_cache_switch)
        playCacheSwitch?.setOnClickListener(this)
        rlSetQualityTraffic = view.findViewById<RelativeLayout>(R.id.rl_set_quality_traffic)
        rlSetQualityTraffic?.setOnClickListener(this)
        rlSetPlayCacheTraffic = view.findViewById<RelativeLayout>(R.id.rl_set_play_cache_traffic)
        rlSetPlayCacheTraffic?.setOnClickListener(this)

        //左右列表
        tvPlayCacheTrafficText = view.findViewById<TextView>(R.id.tv_play_cache_traffic_message)
        tvQualityTrafficText = view.findViewById<TextView>(R.id.tv_quality_traffic_message)
        tvQualityTrafficLimitNum = view.findViewById<TextView>(R.id.tv_quality_limit_traffic)
        tvPlayCacheTrafficLimitNum = view.findViewById<TextView>(R.id.tv_play_cache_limit_traffic)
        tvPlaycacheTrafficAbout = view.findViewById<TextView>(R.id.tv_play_cache_desc)
        tvQualityTrafficAbout = view.findViewById<TextView>(R.id.tv_quality_desc)
        tvPlayCacheTrafficTitle = view.findViewById<TextView>(R.id.tv_play_cache_title)
        tvQualityTrafficTitle2 = view.findViewById<TextView>(R.id.tv_quality_title)
        imgQualityTrafficRight = view.findViewById<ImageView>(R.id.img_quality_right)
        imgPlayCacheTrafficRight = view.findViewById<ImageView>(R.id.img_play_cache_right)
        tvTrafficTitle = view.findViewById<TextView>(R.id.tv_traffic_title)
        imgTraffic = view.findViewById<ImageView>(R.id.img_traffic)
        tvTraffic = view.findViewById<TextView>(R.id.tv_traffic)
        lvQualityTraffic = view.findViewById<LinearLayout>(R.id.ll_quality_traffic)
        lvPlayCacheTraffic = view.findViewById<LinearLayout>(R.id.ll_play_cache_traffic)
        viewQualityTrafficLine = view.findViewById<View>(R.id.line_quality)
        viewPlayCacheTrafficLine = view.findViewById<View>(R.id.line_play_cache)

        // These refreshes must run after all findViewById calls above. Otherwise the safe calls on
        // still-null fields would silently do nothing.
        updateTrafficUse()
        // 设置下颜色主题
        applyTheme(ThemeManager.getInstance().isDeepMode())
        //刷新流量限额文字
        refreshLimitTexts()
        // Runs last and only sets selection. Colors were already chosen in applyTheme from the
        // same TrafficLimiter flags.
        refreshSwitches()
    }


    /**
     * 设置当前页面的主题
     * @param isDayTheme 是否是day模式
     */
    override fun applyTheme(isDayTheme: Boolean) {
        // The parent theme is applied first, and this page then overrides the content-root
        // background: deep_background when the flag is true, main_background_color otherwise.
        super.applyTheme(isDayTheme)
        val loginColorBg =
            ThemeManager.getInstance().getColor(if (isDayTheme) R.color.deep_background else R.color.main_background_color)
        ViewUtils.setBackgroundColor(loginColorBg, getContentRoot())
        // A true flag selects deep_* colors, white icons and the black row backgrounds. False
        // selects shallow_* colors, black icons and the white row backgrounds.
        if (isDayTheme) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), tvTrafficTitle)
            ViewUtils.setImageResource(R.drawable.traffic_icon_white, imgTraffic)
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, lvQualityTraffic, lvPlayCacheTraffic)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text),
                tvQualityTrafficTitle2, tvPlayCacheTrafficTitle, tvTraffic
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text_c3),
                tvQualityTrafficAbout, tvPlaycacheTrafficAbout
            )
            ViewUtils.setBackgroundResource(R.color.deep_text_c4, viewQualityTrafficLine, viewPlayCacheTrafficLine)
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), tvTrafficTitle)
            ViewUtils.setImageResource(R.drawable.traffic_icon_black, imgTraffic)
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, lvQualityTraffic, lvPlayCacheTraffic)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text),
                tvQualityTrafficTitle2, tvPlayCacheTrafficTitle, tvTraffic
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text_c3),
                tvQualityTrafficAbout, tvPlaycacheTrafficAbout
            )
            ViewUtils.setBackgroundResource(R.color.shallow_text_c4, viewQualityTrafficLine, viewPlayCacheTrafficLine)
        }

        // The on/off-dependent colors are kept in a separate method so that switch toggles can
        // recolor just those views without redoing the static part.
        updateTextColors(isDayTheme)
    }

    override fun onClick(view: View) {
        // A click from any other id falls through and does nothing.
        when (view.id) {
            R.id.image_quality_switch -> {
                toggleQuality()
            }

            R.id.image_play_cache_switch -> {
                togglePlayCache()
            }

            R.id.rl_set_quality_traffic -> {
                // The dialog opens only if the matching switch is on, which showLimitDialog
                // checks.
                showLimitDialog(TrafficLimiter.qualityType)
            }

            R.id.rl_set_play_cache_traffic -> {
                showLimitDialog(TrafficLimiter.playCacheType)
            }


        }
    }

    /**
     * Formats usage in MB: below 1024 it truncates to whole MB (512.7 gives "512MB", zero or
     * negative gives "0MB"). At 1024 and above it converts to GB with exactly one decimal (1024
     * gives "1.0GB", 1536 gives "1.5GB").
     */
    private fun updateTrafficUse() {
        val trafficUse = TrafficCounter.getUsedTraffic()// 单位是MB
        // Every branch below overwrites this starting value.
        var trafficUseText = "0MB"
        if (trafficUse < 1024) {
            if (trafficUse > 0) {
                trafficUseText = trafficUse.toInt().toString() + "MB"
            } else {
                trafficUseText = "0MB"
            }
        } else {
            val df = DecimalFormat("#.0")
            trafficUseText = df.format(trafficUse.toDouble() / 1024) + "GB"
        }
        Logger.debug(TAG, "traffic use:" + trafficUseText)
        tvTraffic?.text = trafficUseText
    }

    /**
     * Any type other than qualityType is treated as the play-cache type. If the matching feature
     * is off, nothing is shown.
     */
    private fun showLimitDialog(type: Int) {
        if (type == TrafficLimiter.qualityType) {
            if (!TrafficLimiter.isQualityTrafficOn) return
        } else {
            if (!TrafficLimiter.isPlayCacheTrafficOn) return
        }
        TrafficDialog(requireContext(), type).apply {
            // Limits are re-read on every dismissal, whether or not the value changed, so the row
            // shows what TrafficLimiter now holds.
            setOnDismissListener { refreshLimitTexts() }
            show()
        }
    }

    /**
     * Negates the switch's on-screen selection and returns early if the switch is not bound, then
     * stores the result as the play-cache flag.
     */
    private fun togglePlayCache() {
        val current = playCacheSwitch?.isSelected ?: return
        playCacheSwitch?.isSelected = !current
        // The flag is written before recoloring because updateTextColors reads TrafficLimiter, not
        // the switch.
        TrafficLimiter.setPlayCacheTrafficEnabled(playCacheSwitch?.isSelected ?: false)
        updateTextColors(ThemeManager.getInstance().isDeepMode())
    }

    private fun toggleQuality() {
        // Negates the stored flag rather than the switch's selection, so the switch ends up
        // matching the newly stored state even if it was out of sync before.
        val switch = qualitySwitch ?: return
        // 以保存的开关状态为准取反
        switch.isSelected = !TrafficLimiter.isQualityTrafficOn
        TrafficLimiter.setQualityTrafficEnabled(switch.isSelected)
        updateTextColors(ThemeManager.getInstance().isDeepMode())
    }

    /**
     * Only copies the two stored flags into switch selection, with no recoloring.
     */
    fun refreshSwitches() {
        val qualityOpen = TrafficLimiter.isQualityTrafficOn
        val cacheOpen = TrafficLimiter.isPlayCacheTrafficOn
        qualitySwitch?.isSelected = qualityOpen
        playCacheSwitch?.isSelected = cacheOpen
    }

    /**
     * Each row is colored independently. An on row gets the full text color and the plain arrow
     * icon. An off row gets the c3 text color and the faded arrow icon. The day flag picks the
     * deep/white or shallow/black set.
     */
    private fun updateTextColors(isDayTheme: Boolean) {
        val qualityOpen = TrafficLimiter.isQualityTrafficOn
        val cacheOpen = TrafficLimiter.isPlayCacheTrafficOn

        if (isDayTheme) {
            if (qualityOpen) {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.deep_text),
                    tvQualityTrafficText, tvQualityTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_white, imgQualityTrafficRight)
            } else {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.deep_text_c3),
                    tvQualityTrafficText, tvQualityTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_white_apha, imgQualityTrafficRight)
            }
            if (cacheOpen) {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.deep_text),
                    tvPlayCacheTrafficText, tvPlayCacheTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_white, imgPlayCacheTrafficRight)
            } else {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.deep_text_c3),
                    tvPlayCacheTrafficText, tvPlayCacheTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_white_apha, imgPlayCacheTrafficRight)
            }
        } else {
            if (qualityOpen) {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.shallow_text),
                    tvQualityTrafficText, tvQualityTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_black, imgQualityTrafficRight)
            } else {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.shallow_text_c3),
                    tvQualityTrafficText, tvQualityTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_black_alpha, imgQualityTrafficRight)
            }
            if (cacheOpen) {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.shallow_text),
                    tvPlayCacheTrafficText, tvPlayCacheTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_black, imgPlayCacheTrafficRight)
            } else {
                ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.shallow_text_c3),
                    tvPlayCacheTrafficText, tvPlayCacheTrafficLimitNum
                )
                ViewUtils.setImageResource(R.drawable.traffic_right_icon_black_alpha, imgPlayCacheTrafficRight)
            }
        }
    }

    //根据流量限额刷新文案
    private fun refreshLimitTexts() {
        // Only a positive limit is formatted: 2.5 gives "2.5GB" and 1.234 gives "1.23GB". A zero
        // or negative limit shows "0GB".
        val quality = TrafficLimiter.getSettingLimit(TrafficLimiter.qualityType)
        val cache = TrafficLimiter.getSettingLimit(TrafficLimiter.playCacheType)
        // "#.##" drops a zero fraction, so a limit of 5.0 shows as "5GB".
        val limitFormat = DecimalFormat("#.##")
        var qualityLimNum = "0GB"
        if (quality > 0) {
            qualityLimNum = limitFormat.format(quality) + "GB"
        }
        tvQualityTrafficLimitNum?.text = qualityLimNum
        var cacheLimNum = "0GB"
        if (cache > 0) {
            cacheLimNum = limitFormat.format(cache) + "GB"
        }
        tvPlayCacheTrafficLimitNum?.text = cacheLimNum
    }
}
