/*
 * Widens the touch area of a view: a listener on its containing ViewGroup forwards touches that
 * fall inside a band reaching margin pixels above and below the view, and within its horizontal
 * bounds, to the view's own onTouchEvent. The hit rect and a flag marking an accepted gesture are
 * created once per install and shared by every event that listener receives.
 */
package app.playback

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref
import logging.Logger

object TouchForwarder {

    // parent 周围为 margin 的范围
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun forwardTouchWithMargin(parent: View?, margin: Int) {
        if (parent == null) return
        val view = parent.parent as? ViewGroup ?: return
        val seekBarRect = Rect()
        val hitSeekbar = Ref.BooleanRef()
        view.setOnTouchListener { v, event -> dispatchForwardedTouch(seekBarRect, parent, margin, view, hitSeekbar, v, event) }
    }

    private fun dispatchForwardedTouch(seekBarRect: Rect, parent: View, margin: Int,
        view: ViewGroup,
        hitSeekbar: Ref.BooleanRef,
        v: View,
        event: MotionEvent): Boolean {
        if(seekBarRect.isEmpty) {
            parent.getHitRect(seekBarRect)
        }
        var ret = false
        Logger.debug("UIUtil", "点击了parent")
        if (event.y >= (seekBarRect.top - margin) && event.y <= (seekBarRect.bottom + margin)
            && event.x >= seekBarRect.left && event.x <= seekBarRect.right
        ) {
            // On DOWN the container's parent is told not to intercept, so an ancestor cannot take
            // over the gesture; UP or CANCEL lifts that again.
            if (event.action == MotionEvent.ACTION_DOWN) {// 不允许父布局阻断自己的touch事件
                view.requestFocus()
                view.parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_CANCEL
                || event.action == MotionEvent.ACTION_UP
            ) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }

            // 依然转发 event，但是手动计算 x 坐标
            val touchEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x - seekBarRect.left,
                seekBarRect.height() / 2f,
                event.metaState
            )
            // getHitRect gives the rect in the container's coordinates, so x minus left is
            // view-local (a touch at 100 with left 40 becomes 60) and y is pinned to the view's
            // middle. Later events reach the view only after it accepted a DOWN; otherwise &&
            // skips onTouchEvent.
            ret = (event.action == MotionEvent.ACTION_DOWN || hitSeekbar.element) && parent.onTouchEvent(touchEvent)
            Logger.debug("UIUtil", "命中了，处理结果：$ret")
            touchEvent.recycle()
            if (ret) {
                hitSeekbar.element = true
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                hitSeekbar.element = false
            }
        } else {
            // Leaving the band mid-gesture sends the view one synthetic CANCEL and clears the
            // flag, so moving back in does not resume forwarding for that gesture.
            if (hitSeekbar.element) {
                val touchEvent = MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    MotionEvent.ACTION_CANCEL,
                    event.x - seekBarRect.left,
                    seekBarRect.height() / 2f,
                    event.metaState
                )
                Logger.debug("UIUtil", "非命中-发送cancel，处理结果：" + parent.onTouchEvent(touchEvent))
                touchEvent.recycle()
                hitSeekbar.element = false
            }
        }
        return ret
    }

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun forwardTouch(parent: View?) {
        // Uses a 200-pixel band.
        forwardTouchWithMargin(parent, 200)
    }
}
