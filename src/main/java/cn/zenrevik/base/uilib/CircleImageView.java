package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.playback.CircleImageUtils;

/**
 * An image cut to a circle that turns with CircleImageUtils.rotateAngle: while attached it is
 * registered with CircleImageUtils under its cache key, so the refresh loop redraws it.
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The key this view is registered under in CircleImageUtils.
     */
    public long getCacheKey() {
        return System.identityHashCode(this);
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
        clipPath.reset();
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.rotate(CircleImageUtils.rotateAngle, cx, cy);
        super.onDraw(canvas);
        canvas.restore();
    }
}
