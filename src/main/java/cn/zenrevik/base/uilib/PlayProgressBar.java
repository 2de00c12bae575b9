/*
 * Builds its progress drawable in code from three GradientDrawables and paints the try-listen band
 * over the bar in onDraw. The constructor hooks the platform listener once and forwards each call
 * to the OnSeekListener. When thumbMode is THUMB_MODE_TOUCH it also shows the thumb for a drag.
 * The colour and height setters change the shared shapes in place, so the next draw shows the
 * change.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * The player page's seek bar: a rounded track, the buffered part and the played part (a
 * gradient), the thumb, and a marked band for the try-listen part of a song. Seeks are reported
 * to its OnSeekListener.
 */
public class PlayProgressBar extends SeekBar {
    /**
     * The thumb shows all the time.
     */
    public static final int THUMB_MODE_ALWAYS = 0;
    /**
     * The thumb shows only while the bar is being dragged.
     */
    public static final int THUMB_MODE_TOUCH = 1;

    private final GradientDrawable trackShape = new GradientDrawable();
    private final GradientDrawable secondaryShape = new GradientDrawable();
    private final GradientDrawable progressShape = new GradientDrawable();
    private final Paint tryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbMode = THUMB_MODE_ALWAYS;
    private int barHeight;
    /**
     * An end of -1 means there is no try range, and onDraw then skips the band.
     */
    private int tryStart = -1;
    private int tryEnd = -1;
    private int tryDuration;
    private OnSeekListener seekListener;

    /**
     * Hears the user's drags of the bar.
     */
    public interface OnSeekListener {
        void onProgressChanged(PlayProgressBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(PlayProgressBar seekBar);

        void onStopTrackingTouch(PlayProgressBar seekBar);
    }

    public PlayProgressBar(Context context) {
        this(context, null);
    }

    public PlayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default track height is 4 dp in pixels. A corner radius of half of it makes the ends
        // fully round.
        barHeight = Math.round(4 * context.getResources().getDisplayMetrics().density);
        float radius = barHeight / 2f;
        trackShape.setCornerRadius(radius);
        secondaryShape.setCornerRadius(radius);
        progressShape.setCornerRadius(radius);
        progressShape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        trackShape.setColor(0x0D000000);
        secondaryShape.setColor(0x26000000);
        // Both gradient stops are the same at first, so the played part looks flat until
        // setProgressColors gives two colours.
        progressShape.setColors(new int[]{0x99000000, 0x99000000});
        // Layer order matters: the track is at the bottom, then the buffered part, then the played
        // part on top. The upper two are ClipDrawables, which show from the start edge in
        // proportion to their level.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{trackShape,
                new ClipDrawable(secondaryShape, Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progressShape, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids are how ProgressBar finds the layers to drive for progress and secondary
        // progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        setProgressDrawable(layers);
        tryPaint.setColor(0x40FFB300);
        // Any later call of setOnSeekBarChangeListener would replace this listener and cut off
        // both the OnSeekListener and the thumb handling.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekListener != null) {
                    seekListener.onProgressChanged(PlayProgressBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // In touch mode the thumb becomes visible when a drag starts and is hidden again
                // when it stops. The null check covers a bar with no thumb drawable.
                if (thumbMode == THUMB_MODE_TOUCH && getThumb() != null) {
                    getThumb().setAlpha(255);
                }
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(PlayProgressBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (thumbMode == THUMB_MODE_TOUCH && getThumb() != null) {
                    getThumb().setAlpha(0);
                }
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(PlayProgressBar.this);
                }
            }
        });
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setThumbMode(int mode) {
        thumbMode = mode;
        if (getThumb() != null) {
            // Applies the mode to the current thumb at once: alpha 0 hides it in touch mode, and
            // 255 shows it otherwise.
            getThumb().setAlpha(mode == THUMB_MODE_TOUCH ? 0 : 255);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        if (thumb != null) {
            // A thumb set later gets the current mode's alpha, so the mode holds whichever of the
            // two calls comes first.
            thumb.setAlpha(thumbMode == THUMB_MODE_TOUCH ? 0 : 255);
        }
    }

    /**
     * The height of the track in pixels.
     */
    public void setBarHeight(int height) {
        barHeight = height;
        float radius = height / 2f;
        trackShape.setCornerRadius(radius);
        secondaryShape.setCornerRadius(radius);
        progressShape.setCornerRadius(radius);
        // The minimum height and the new layout let the view grow to fit a taller track.
        setMinimumHeight(height);
        requestLayout();
        invalidate();
    }

    /**
     * Marks the part of the song from startMs to endMs (of durationMs) that may be listened to.
     */
    public void setTryRange(int startMs, int endMs, int durationMs) {
        tryStart = startMs;
        tryEnd = endMs;
        tryDuration = durationMs;
        invalidate();
    }

    public void clearTryRange() {
        tryStart = -1;
        tryEnd = -1;
        invalidate();
    }

    /**
     * The played part runs from the start colour to the end colour.
     */
    public void setProgressColors(int startColor, int endColor) {
        progressShape.setColors(new int[]{startColor, endColor});
        invalidate();
    }

    public void setThumbColor(int color) {
        if (getThumb() != null) {
            // mutate keeps the tint from reaching other drawables that share the thumb's state.
            getThumb().mutate().setTint(color);
        }
    }

    public void setSecondaryTrackColor(int color) {
        secondaryShape.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackShape.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A band needs a start of at least 0, an end after the start, and a positive duration.
        if (tryStart < 0 || tryEnd <= tryStart || tryDuration <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float top = (getHeight() - barHeight) / 2f;
        // Each end is a fraction of the duration, capped at 1, across the width inside the
        // padding. For example, 30000 to 60000 of 240000 ms on a 400 px track with 20 px padding
        // runs from x 70 to 120.
        float from = left + width * Math.min(1f, (float) tryStart / tryDuration);
        float to = left + width * Math.min(1f, (float) tryEnd / tryDuration);
        canvas.drawRect(from, top, to, top + barHeight, tryPaint);
    }
}
