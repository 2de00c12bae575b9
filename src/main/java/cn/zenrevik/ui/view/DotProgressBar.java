/*
 * A horizontal seek bar whose thumb lands only on given stops. xOf maps a 0–100 progress to an x
 * inside the padding and a 16 px inset. onDraw uses it for the track, each stop's dot and label,
 * and the thumb with its text above. onTouchEvent finds the stop nearest the finger: down and move
 * only report it as TYPE_DRAG. Up moves the thumb there through setProgress, with the stop's text,
 * then reports TYPE_CHOOSE. With no stops, touches are consumed and nothing is reported.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dotbar.DotPoint;

/**
 * A bar of stops (DotPoints) with a thumb. Dragging the thumb reports the nearest stop with type
 * TYPE_DRAG; letting go moves the thumb to that stop and reports it with type TYPE_CHOOSE.
 */
public class DotProgressBar extends View {
    public static final int TYPE_CHOOSE = 1;
    public static final int TYPE_DRAG = 2;

    /**
     * Hears the stops the user drags over and chooses.
     */
    public interface OnDotChangeListener {
        void onDotChange(int type, boolean fromUser, float progress, DotPoint point);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setPoints copies the caller's items in, but getPoints hands out this list itself.
     */
    private final List<DotPoint> points = new ArrayList<>();
    private OnDotChangeListener listener;
    /**
     * On the 0–100 scale xOf reads; it is not clamped.
     */
    private float progress;
    private String text = "";
    private boolean showIndicator = true;
    private boolean showDots = true;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStrokeWidth(4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
        // Starts in the light look; this is also the only place the thumb's colour is set.
        setDarkMode(false);
    }

    public void setPoints(List<DotPoint> points) {
        this.points.clear();
        this.points.addAll(points);
        invalidate();
    }

    public List<DotPoint> getPoints() {
        return points;
    }

    public void setOnDotChangeListener(OnDotChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress, String text) {
        this.progress = progress;
        this.text = text == null ? "" : text;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        invalidate();
    }

    public void setShowDots(boolean showDots) {
        this.showDots = showDots;
        invalidate();
    }

    /**
     * Light lines and text on a dark look, dark ones on a light look; the thumb stays blue.
     */
    public void setDarkMode(boolean dark) {
        int color = dark ? Color.WHITE : Color.BLACK;
        trackPaint.setColor(color);
        // Set after the colour, since setColor also replaces alpha. The track and stop dots end up
        // at 100 of 255, while the text stays opaque.
        trackPaint.setAlpha(100);
        textPaint.setColor(color);
        dotPaint.setColor(0xFF2F7BFF);
        invalidate();
    }

    private float xOf(float progress) {
        float start = getPaddingLeft() + 16;
        float end = getWidth() - getPaddingRight() - 16;
        // With width 300 and no padding, start is 16 and end 284, so progress 50 gives 150.
        return start + (end - start) * progress / 100f;
    }

    private DotPoint nearest(float x) {
        DotPoint best = null;
        for (DotPoint point : points) {
            // Strict less-than keeps the first of equally near stops; with no stops the result is
            // null.
            if (best == null || Math.abs(xOf(point.getProgress()) - x) < Math.abs(xOf(best.getProgress()) - x)) {
                best = point;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(100), y, trackPaint);
        for (DotPoint point : points) {
            float x = xOf(point.getProgress());
            if (showDots) {
                canvas.drawCircle(x, y, point.getRadius(), trackPaint);
            }
            if (point.getLabel() != null && !point.getLabel().isEmpty()) {
                // Labels sit 40 px below the track, and the thumb's text 24 px above it.
                canvas.drawText(point.getLabel(), x, y + 40, textPaint);
            }
        }
        float thumbX = xOf(progress);
        canvas.drawCircle(thumbX, y, 12, dotPaint);
        if (showIndicator) {
            canvas.drawText(text, thumbX, y - 24, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Looked up for every event, before the action is known.
        DotPoint point = nearest(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (point != null && listener != null) {
                    listener.onDotChange(TYPE_DRAG, true, point.getProgress(), point);
                }
                // Returning true for down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                if (point != null) {
                    // Snaps the thumb to the stop and shows the stop's text; setProgress redraws.
                    setProgress(point.getProgress(), point.getText());
                    if (listener != null) {
                        listener.onDotChange(TYPE_CHOOSE, true, point.getProgress(), point);
                    }
                }
                return true;
            default:
                // Other actions, such as cancel, get View's default handling and report nothing.
                return super.onTouchEvent(event);
        }
    }
}
