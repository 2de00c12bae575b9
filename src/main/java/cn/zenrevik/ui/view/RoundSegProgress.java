/*
 * Draws a ring of 12 arcs that fill clockwise from the top as progress goes from 0 to 1. Filled
 * arcs are opaque black, or white in deep mode, and the rest the same colour, faint.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of segments that fills as the karaoke track loads (progress 0 to 1).
 */
public class RoundSegProgress extends View {
    private static final int SEGMENTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean deep;

    public RoundSegProgress(Context context) {
        this(context, null);
    }

    public RoundSegProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDeepMode(boolean isDeep) {
        deep = isDeep;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped so the filled count below stays between 0 and SEGMENTS.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke is not clipped at the edge.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = 360f / SEGMENTS;
        // Rounds to the nearest arc: 0.5 fills 6 arcs, 0.04 fills none.
        int filled = Math.round(progress * SEGMENTS);
        for (int i = 0; i < SEGMENTS; i++) {
            int base = deep ? Color.WHITE : Color.BLACK;
            // Unfilled arcs keep the RGB with alpha 0x33, about 20%.
            paint.setColor(i < filled ? base : (base & 0x00FFFFFF) | 0x33000000);
            // Arcs start at the top (−90°), 30° apart, each trimmed 2° at both ends, leaving 4°
            // gaps.
            canvas.drawArc(bounds, -90f + i * sweep + 2f, sweep - 4f, false, paint);
        }
    }
}
