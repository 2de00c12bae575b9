/*
 * Shows a small karaoke settings dialog with two dot progress bars, one for playback speed and one
 * for a rebut value, both read from and written to the PlayerManager singleton. Construction
 * inflates the layout, places the window, applies the current theme and then builds each bar's
 * points, selecting the point that matches the player's current value. A user tap on a dot sends
 * that point's value to the player with the USER source. A KaraokeObserver is registered on the
 * EventBus only while the dialog is attached, and it re-selects the matching point whenever either
 * value changes.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.ui.view.DotProgressBar
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import dotbar.DotPoint
import event.EventBus
import event.EventType
import logging.Logger
import player.PlayerManager
import playevents.KaraokeObserver
import theme.ThemeManager

class KaraokeDialog(context: Context) : ThemeDialog(context, R.style.KwDialog) {
    private var closeButton: ImageView? = null
    private var speedBar: DotProgressBar? = null
    private var rebutBar: DotProgressBar? = null

    private var bgLayout: LinearLayout? = null

    private var titleText: TextView? = null

    private var rebutTitle: TextView? = null

    private var speedTitle: TextView? = null

    /**
     * Passed to the base class in init, so later theme switches reuse applyTheme with the new
     * mode.
     */
    private val themeListener = ThemeDialog.ThemeChangeListener { isDark -> applyTheme(isDark) }


    /**
     * Both callbacks ignore the value they receive and re-read the current one from PlayerManager.
     * Nothing is moved if the bar has not been looked up yet.
     */
    private val karaokeListener: KaraokeObserver = object : KaraokeObserver() {

        override fun onSpeedChanged(speed: Float) {
            speedBar?.let { updateBarSelection(it, PlayerManager.getInstance().speed, true) }

        }

        override fun onRebutChanged(value: Float) {
            rebutBar?.let { updateBarSelection(it, PlayerManager.getInstance().getRebut(), false) }

        }
    }

    init {

        // initView runs first so the views that the theme listener repaints are already looked up.
        initView()
        setThemeChangeListener(themeListener)
    }

    private fun initDotRebutBar() {
        val radius = DensityUtils.dpToPxFloat(2.0f)
        val points: MutableList<DotPoint> = java.util.ArrayList()
        // There are 25 points, index 0 to 24, each with value index − 12. Values therefore run
        // from −12 to 12, with index 12 at 0, and the step 4.1666665 puts index 24 at about 100.
        for (index in 0..24) {
            val point: DotPoint = DotPoint(
                index.toFloat() * 4.1666665f,
                radius,
                getRebutLabel(index),
                (index * 1 - 12).toFloat(),
                (index * 1 - 12).toString()
            )
            points.add(point)
        }
        rebutBar?.let { bar ->
            bar.setPoints(points)
            // Type 1 or 2 with a point passes the first check, but only type 1 sends the value to
            // the player, converted to Int. Every other case is ignored.
            bar.setOnDotChangeListener { type: Int, _: Boolean, _: Float, point: DotPoint? ->
                if ((type == 1 || type == 2) && point != null) {
                    if (type == 1) {
                        Logger.debug("TAG", "setRubbet:" + point.value)
                        PlayerManager.getInstance().setRebut(
                            point.value.toInt(), KaraokeSettingSrc.USER)
                    }
                }
            }
            // Selects the point whose value equals the player's current rebut before the dots are
            // shown.
            updateBarSelection(bar, PlayerManager.getInstance().getRebut(), false)
            bar.setShowIndicator(false)
            bar.setShowDots(true)
        }
    }

    private fun initDotSpeedBar() {
        val radius = DensityUtils.dpToPxFloat(2.0f)
        val points: MutableList<DotPoint> = java.util.ArrayList()

        // There are 16 points. For example, index 7 gives the text "1.2X", the value 7/10 + 0.5 =
        // 1.2 and a progress of about 46.7, while index 15 reaches about 100 at 2.0X.
        for (index in 0..15) {
            val text = String.format("%.1fX", index * 0.1 + 0.5)
            val position = index.toFloat()
            val label = getSpeedLabel(index)
            // speeds from 0.5X to 2.0X in 0.1 steps
            val speed = (position / 10.0f + 0.5).toFloat()
            val point = DotPoint(position * 6.6666665f, radius, label, speed, text)
            Logger.debug("TAG", "addPoint:" + point.text)
            points.add(point)
        }
        speedBar?.let { bar ->
            bar.setPoints(points)
            // Type 2 is logged here as well, but only type 1 changes the player speed.
            bar.setOnDotChangeListener { type: Int, _: Boolean, _: Float, point: DotPoint? ->
                if ((type == 1 || type == 2) && point != null) {
                    Logger.debug("dotBiansuBar", "speedVal: " + point.value)
                    if (type == 1) {
                        PlayerManager.getInstance().setSpeed(point.value, KaraokeSettingSrc.USER)
                    }
                }
            }
            updateBarSelection(bar, PlayerManager.getInstance().speed, true)
            bar.setShowIndicator(false)
            bar.setShowDots(true)
        }
    }


    /**
     * Scans the points in order and takes the first whose value equals value exactly. If nothing
     * matches, the bar goes to progress 0 with empty text.
     */
    private fun updateBarSelection(bar: DotProgressBar, value: Float, isSpeed: Boolean) {
        var progress = 0.0f
        var text: String? = ""
        for (point in bar.getPoints()) {
            if (point.value == value) {
                progress = point.progress
                text = point.text
                break
            }
        }

        bar.setProgress(progress, text)
    }

    private fun initView() {
        val mWidth = context.resources.getDimensionPixelSize(R.dimen.x640)
        val mHeight = context.resources.getDimensionPixelSize(R.dimen.x392)
        val content = View.inflate(context, R.layout.dialog_karaoke_setting, null)
        setContentView(content, ViewGroup.LayoutParams(mWidth, mHeight))
        val window = window
        if (window != null) {
            // bottom | start
            window.setGravity(8388691)
            window.setLayout(mWidth, mHeight)
            // The same x20 dimension offsets the window on both axes from its gravity corner.
            val offset = window.context.resources.getDimensionPixelSize(R.dimen.x20)
            window.attributes.x = offset
            window.attributes.y = offset
            window.addFlags(256)
        }
        closeButton = content.findViewById(R.id.img_close)
        closeButton?.setOnClickListener { dismiss() }
        bgLayout = content.findViewById(R.id.ll_bg)
        titleText = content.findViewById(R.id.text_title)
        rebutTitle = content.findViewById(R.id.text_rebut_title)
        speedTitle = content.findViewById(R.id.text_speed_title)
        rebutBar = content.findViewById(R.id.dot_progress_rebut)
        speedBar = content.findViewById(R.id.dot_progress_speed)
        // The theme is applied before the bars are filled; applyTheme already sets their dark
        // mode.
        applyTheme(ThemeManager.getInstance().isDeepMode())
        initDotSpeedBar()
        initDotRebutBar()
    }

    private fun applyTheme(isDark: Boolean) {
        if (isDark) {
            ViewUtils.setImageResource(R.mipmap.edit_close_deep, closeButton)
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, bgLayout)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.white), titleText, rebutTitle, speedTitle
            )
        } else {
            ViewUtils.setImageResource(R.mipmap.edit_close, closeButton)
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, bgLayout)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.black), titleText, rebutTitle, speedTitle
            )
        }
        speedBar?.let { bar -> bar.setDarkMode(isDark) }
        rebutBar?.let { bar -> bar.setDarkMode(isDark) }
    }


    /**
     * The observer is attached only while the dialog is on a window, so bar updates reach it only
     * during that time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().attach(EventType.KARAOKE, karaokeListener)
    }

    /**
     * Detaching here stops the EventBus from calling into a dialog that has left its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getInstance().detach(EventType.KARAOKE, karaokeListener)
    }


    /**
     * Only every sixth index gets a caption, so the bar shows five labels and the other points get
     * an empty string.
     */
    private fun getRebutLabel(i: Int): String =
        when (i) {
            0 -> "-12"
            6 -> "-6"
            12 -> "0"
            18 -> "6"
            24 -> "12"
            else -> ""
        }

    /**
     * Labels every fifth index, which marks 0.5X steps across the 0.5X to 2.0X range.
     */
    private fun getSpeedLabel(speed: Int): String =
        when (speed) {
            0 -> "0.5X"
            5 -> "1.0X"
            10 -> "1.5X"
            15 -> "2.0X"
            else -> ""
        }

}
