/*
 * Sorts a width and height into an aspect-ratio bucket numbered 1 to 7 and checks such bucket
 * numbers against allowed lists. getCurrentResolutionType measures the top activity's content
 * view, or the screen when none is found, then applies the private bucketing step; the other two
 * public methods work only on type numbers passed in.
 */
package app.playback

import android.view.View
import cn.zenrevik.base.util.HeaderSourceZ
import range.FloatRange

object ResolutionUtil {

    /**
     * Default list that getResolutionDistance falls back to; it holds five of the seven bucket
     * numbers getResolutionType can return.
     */
    val resolutionTypes = arrayOf(
        1, // portrait
        3, // square
        4, // narrowland
        5, // landscape
        7, // grandland
    )

    private val resolutionNames = mapOf(
        5 to "landscape",
        1 to "portrait",
        3 to "square",
        4 to "narrowland",
        7 to "grandland",
    )

    @JvmStatic
    fun getResolutionDistance(x: Int, resolutionTypes: IntArray?): Int {
        var arr = resolutionTypes
        // A null list, or one without x, is swapped for the defaults; the result is the sum of
        // squared gaps, e.g. x = 5 over the defaults gives 16 + 4 + 1 + 0 + 4 = 25.
        if (arr == null || !arr.contains(x)) {
            arr = this.resolutionTypes.toIntArray()
        }
        var sum = 0
        for (a in arr) {
            sum += (a - x) * (a - x)
        }
        return sum
    }

    // 根据宽高比获取当前分辨率
    @JvmStatic
    private fun getResolutionType(width: Int, height: Int): Int {
        var resolutionType = 5
        // Ranges are tested in order, so a ratio on a shared boundary goes to the first range that
        // contains it; 1920 x 1080 (1.78) gives 5, 1080 x 1920 (0.56) gives 1, and a zero or
        // negative side keeps 5.
        if (width > 0 && height > 0) {
            val aspectRatio = width * 1f / height

            if (FloatRange.of(0f, 0.65f).contains(aspectRatio)) {
                resolutionType = 1
            } else if (FloatRange.of(0.65f, 0.9f).contains(aspectRatio)) {
                resolutionType = 2
            } else if (FloatRange.of(0.9f, 1.2f).contains(aspectRatio)) {
                resolutionType = 3
            } else if (FloatRange.of(1.2f, 1.6f).contains(aspectRatio)) {
                resolutionType = 4
            } else if (FloatRange.of(1.6f, 2f).contains(aspectRatio)) {
                resolutionType = 5
            } else if (FloatRange.of(2f, 2.38f).contains(
                    aspectRatio
                )) {
                resolutionType = 6
            } else if (FloatRange.of(2.38f, Float.MAX_VALUE).contains(
                    aspectRatio
                )) {
                resolutionType = 7
            }
        }
        return resolutionType
    }

    fun getCurrentResolutionType(): Int {
        // root view 为空时使用屏幕尺寸
        val currentTopActivity = ParamCallback.getInstance().getTopActivity()
        val rootView = currentTopActivity?.findViewById<View>(android.R.id.content)
        // A view that exists but reports a width or height of 0 yields the default bucket 5; only
        // a missing activity or view falls back to the screen size.
        val width = rootView?.width ?: HeaderSourceZ.screenWidth
        val height = rootView?.height ?: HeaderSourceZ.screenHeight
        return getResolutionType(width, height)
    }

    @JvmStatic
    fun isResolutionSupported(resolutionType: Int, resolutionTypes: IntArray): Boolean {
        // An empty list allows every type.
        return resolutionTypes.isEmpty() || resolutionTypes.contains(resolutionType)
    }

}
