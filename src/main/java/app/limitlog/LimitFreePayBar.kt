/*
 * Drives the limit-free pay bar on the player page for the current track. updateView picks what to
 * show from the track's limit-free info: a plays-left text for count-limited tracks, or a
 * description or live countdown for time-limited ones, and hides the bar when nothing is left. A
 * TickTimer updates the countdown every second from remainingMillis and tipFormat, which
 * startCountdown sets and each tick reads. updateView stops any running countdown first, so it can
 * be called again whenever the track or its state changes.
 */
package app.limitlog

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import player.PlayerManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.TickTimer
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.mod.limitfreeplay.LimitFreeType
import cn.zenrevik.mod.limitfreeplay.LimitFreeInfo
import limitfree.ParamCallback
import java.text.DecimalFormat

class LimitFreePayBar(private val parentView: View) {
    /**
     * Nullable, since findViewById returns null when the layout lacks the view.
     */
    private val payLayout: RelativeLayout? = parentView.findViewById(R.id.limit_listening_pay)
    private val payIcon: ImageView? = parentView.findViewById(R.id.img_limit_pay)
    private val payNameText: TextView? = parentView.findViewById(R.id.text_limit_pay_name)
    private val playingOpenIcon: ImageView? = parentView.findViewById(R.id.limit_playing_open_icon)

    private var countdownTimer: TickTimer? = null
    private var remainingMillis: Long = 0
    // The tip format of the latest countdown, which the kept timer's ticks fill.
    private var tipFormat: String? = null

    fun updateView() {
        val playingMusic: Music? = PlayerManager.getMusicControl().getCurrentMusic()
        // With no current track nothing changes, not even a running countdown.
        if (playingMusic != null) {
            stopCountdown()
            // Authorized tracks are handled like non-limit-free ones and hide the bar.
            if (ParamCallback.isLimitFree(playingMusic) && !playingMusic.isAuthorized()) {
                val musicRid = playingMusic.rid.toString()
                // An empty id or missing info leaves the bar's visibility as it was.
                if (musicRid.isNotEmpty()) {
                    val limitFreeInfo: LimitFreeInfo? = ParamCallback.getLimitFreeInfo(musicRid)
                    if (limitFreeInfo != null) {
                        if (limitFreeInfo.getLimitType() == LimitFreeType.TYPE_NUM.getValue()) {
                            val needPayCount = ParamCallback.getRemainingCount(musicRid)
                            if (needPayCount >= 0) {
                                ViewUtils.setVisibility(View.VISIBLE, payLayout)
                                // More than 10 plays left shows the description or default text;
                                // e.g. 3 left fills the tip format with 3.
                                if (needPayCount > 10) {
                                    if (limitFreeInfo.getDesc().isNullOrEmpty()) {
                                        ViewUtils.setText(R.string.limit_desc, payNameText)
                                    } else {
                                        ViewUtils.setText(limitFreeInfo.getDesc(), payNameText)
                                    }
                                } else {
                                    ViewUtils.setText(NumberUtils.format(limitFreeInfo.getTipFormat(), needPayCount), payNameText)
                                }
                                // The exposure carries the text just put in the bar.
                                LimitFreeLogUtils.reportMusicPlayingExposure(payNameText?.text.toString())
                            } else {
                                ViewUtils.setVisibility(View.GONE, payLayout)
                            }
                        } else {
                            val needPayTime = ParamCallback.getRemainingTime(musicRid)
                            if (needPayTime > 0) {
                                ViewUtils.setVisibility(View.VISIBLE, payLayout)
                                // Over one hour left shows the description; e.g. 25 minutes
                                // (1500000 ms) starts a countdown showing 25:00.
                                if (needPayTime > 3600 * 1000) {
                                    if (limitFreeInfo.getDesc().isNullOrEmpty()) {
                                        ViewUtils.setText(R.string.limit_desc, payNameText)
                                    } else {
                                        ViewUtils.setText(limitFreeInfo.getDesc(), payNameText)
                                    }
                                } else {
                                    startCountdown(limitFreeInfo.getTipFormat(), needPayTime)
                                }
                                ViewUtils.setImageResource(R.mipmap.limit_daily_icon, payIcon)
                                LimitFreeLogUtils.reportMusicPlayingExposure(payNameText?.text.toString())
                            } else {
                                ViewUtils.setVisibility(View.GONE, payLayout)
                            }
                        }

                        if (payLayout != null) {
                            val activity = MainActivity.getActiveInstance()
                            if (activity != null) {
                                // Set only while MainActivity has an active instance; the listener
                                // keeps that instance and this info.
                                payLayout.setOnClickListener { v -> onPayClick(activity, limitFreeInfo, v) }
                            }
                        }
                    }
                }
            } else {
                ViewUtils.setVisibility(View.GONE, payLayout)
            }
        }
    }

    private fun onPayClick(activity: MainActivity, limitFreeInfo: LimitFreeInfo, v: View) {
        DialogUtils.openWebPage(activity, limitFreeInfo.getLink(), "xianmian_playpage", false)
        LimitFreeLogUtils.reportMusicPlayingClick(payNameText?.text.toString())
    }

    private fun startCountdown(msg: String?, millisInFuture: Long) {
        this.remainingMillis = millisInFuture
        this.tipFormat = msg
        // Remaining time and format are stored even when no countdown starts, such as for an empty
        // format.
        if (millisInFuture > 0 && !msg.isNullOrEmpty()) {
            ViewUtils.setText(NumberUtils.format(msg, formatDuration(remainingMillis / 1000)), payNameText)

            // Since updateView calls stopCountdown first, this builds a new timer for each
            // countdown run.
            if (countdownTimer == null) {
                countdownTimer = TickTimer { timer -> onCountdownTick(tipFormat, timer) }
            }
            countdownTimer?.startUnlimited(1000)
        }
    }

    private fun onCountdownTick(msg: String?, timer: TickTimer) {
        // Each tick takes off one second; e.g. 2500 ms shows 00:02, then 00:01, 00:00, and the
        // third tick goes below zero and hides the bar.
        this.remainingMillis -= 1000
        if (remainingMillis < 0) {
            countdownTimer!!.stop()
            ViewUtils.setVisibility(View.GONE, payLayout)
        } else {
            ViewUtils.setText(NumberUtils.format(msg, formatDuration(remainingMillis / 1000)), payNameText)
        }
    }

    fun stopCountdown() {
        countdownTimer?.stop()
        // Nulled so the next countdown builds a fresh timer.
        countdownTimer = null
    }

    /**
     * Pads each part to at least two digits and drops hours when zero; e.g. 3725 s gives 01:02:05
     * and 125 s gives 02:05.
     */
    fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60

        val formatter = DecimalFormat("00")
        val hh = formatter.format(h)
        val mm = formatter.format(m)
        val ss = formatter.format(s)

        return if (h > 0) {
            "$hh:$mm:$ss"
        } else {
            "$mm:$ss"
        }
    }
}
