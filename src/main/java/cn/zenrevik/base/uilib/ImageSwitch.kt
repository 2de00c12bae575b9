/*
 * Draws a switch as a track image, chosen by selected state and by theme, with a square thumb at
 * the right end when selected and the left end otherwise, using sizes read once from layout
 * attributes.
 */
package cn.zenrevik.base.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import cn.zenrevik.kwmusiccarxsd.R
import theme.ThemeManager

class ImageSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CompoundButton(context, attrs) {
    private val tag = "ImageSwitch"
    private val thumbDrawable: Drawable? = context.getDrawable(R.mipmap.thumb_image)
    private val trackOnDrawable: Drawable? = context.getDrawable(R.mipmap.track_image_on)
    private var trackOffDrawable: Drawable? = context.getDrawable(R.mipmap.track_image_off_white)
    private var switchWidth = 0
    private var switchHeight = 0
    private var thumbMargin = 0
    private var thumbSize = 0
    init {
        // Overrides the initial value: white off-track in deep mode, black otherwise, fixed at
        // construction.
        trackOffDrawable = if (ThemeManager.getInstance().isDeepMode()) {
            context.getDrawable(R.mipmap.track_image_off_white)
        } else {
            context.getDrawable(R.mipmap.track_image_off_black)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageSwitch)

        // Styleable entries are read by index; a missing one yields 0.
        thumbSize = typedArray.getDimensionPixelSize(1, 0)
        switchWidth = typedArray.getDimensionPixelSize(3, 0)
        switchHeight = typedArray.getDimensionPixelSize(2, 0)
        thumbMargin = typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val trackDrawable = if (isSelected) trackOnDrawable else trackOffDrawable
        trackDrawable?.setBounds(0,0,switchWidth,switchHeight)
        trackDrawable?.draw(canvas)
        // Centres the thumb vertically and keeps thumbMargin from the end it sits at: with width
        // 100, height 48, thumb 40 and margin 4, top is 4 and left is 56 when selected, 4 when
        // not.
        val top = (switchHeight - thumbSize) / 2
        val left = if (isSelected) switchWidth - thumbSize - thumbMargin else thumbMargin
        thumbDrawable?.setBounds(left, top, left + thumbSize, top + thumbSize)
        thumbDrawable?.draw(canvas)
    }
}
