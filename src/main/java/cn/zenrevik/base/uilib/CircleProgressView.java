/*
 * Draws a round cover that turns and carries a progress ring. While attached, the view is
 * registered with CircleImageUtils under its identity hash, so the refresh loop can redraw it.
 * setProgressRatio stores a clamped ratio and redraws only on a change. onDraw clips the image to
 * a circle that is smaller by the ring's stroke, so the ring lies outside the picture.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.playback.CircleImageUtils;

/**
 * The small round cover: the image cut to a circle, turning with CircleImageUtils.rotateAngle,
 * with a ring around it that shows the play progress (0 to 1).
 */
public class CircleProgressView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float progressRatio;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is 3 dp thick in pixels, so at density 2 the stroke is 6 px.
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    public long getCacheKey() {
        return System.identityHashCode(this);
    }

    public void setProgressRatio(float ratio) {
        // Out-of-range ratios are pinned, so 1.3 becomes 1 and -0.2 becomes 0, and an unchanged
        // value causes no redraw.
        float clamped = Math.max(0f, Math.min(1f, ratio));
        if (clamped != progressRatio) {
            progressRatio = clamped;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CircleImageUtils.addCircleView(getCacheKey(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        CircleImageUtils.removeCircleView(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float stroke = ringPaint.getStrokeWidth();
        clipPath.reset();
        // The image radius is the half side minus the stroke, floored at 0. A 100 px view with a 6
        // px stroke gives 44 px.
        clipPath.addCircle(cx, cy, Math.max(0f, radius - stroke), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.rotate(CircleImageUtils.rotateAngle, cx, cy);
        super.onDraw(canvas);
        canvas.restore();
        if (progressRatio > 0f) {
            // The bounds are inset by half the stroke, so the stroke's outer edge meets the view's
            // edge. The arc starts at -90°, the top, and sweeps clockwise 360 × ratio, so 0.25
            // draws a quarter.
            ringBounds.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(ringBounds, -90f, 360f * progressRatio, false, ringPaint);
        }
    }
}
