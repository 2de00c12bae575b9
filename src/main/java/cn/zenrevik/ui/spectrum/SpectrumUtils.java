/*
 * Puts a spectrum drawing into a host view's overlay and animates it. The constructor loads the
 * saved style into a SpectrumDrawTask, sizes the drawable to the host and keeps it sized through a
 * layout listener. updateFft hands each new FFT to the task, and while play has the frame loop
 * running, each animation frame calls task.update and redraws. SpectrumDrawable paints the cover
 * as a circle in the centre, then the task over it. The static methods read and write the chosen
 * style's id and list index in the "appconfig" preferences; release stops the loop and detaches
 * the drawable and the listener.
 */
package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ui.spectrum.drawtask.CircularSpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.PeakSpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;
import prefs.PreferenceUtils;
import vision.SpectrumItem;

/**
 * Draws the chosen spectrum style over a host view (in its overlay), around the round cover.
 * Each frame while playing, the last FFT handed in moves the drawing. The chosen style is saved
 * by id and by its place in the list of styles.
 */
public class SpectrumUtils {
    private static final String PREFS = "appconfig";
    private static final String KEY_ID = "key_spectrum_id";
    private static final String KEY_INDEX = "key_spectrum_index";
    private static final String ID_CIRCULAR = "circular";
    /**
     * In reload, any saved id other than ID_CIRCULAR, the default included, gives the peak task.
     */
    private static final String ID_PEAK = "pdfmdx0";

    private final View host;
    private final SpectrumDrawable drawable = new SpectrumDrawable();
    private SpectrumDrawTask task;
    /**
     * Kept here so that reload can give a newly made task the current colour.
     */
    private int color = SpectrumDrawTask.DEFAULT_COLOR;
    private Bitmap cover;
    /**
     * Set by play, cleared by pause, and checked at the start of every frame.
     */
    private boolean running;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // A frame already posted when pause runs returns here without reposting, which ends
            // the loop.
            if (!running) {
                return;
            }
            task.update();
            drawable.invalidateSelf();
            // Reposting itself gives one update per display frame for as long as running stays
            // true.
            host.postOnAnimation(this);
        }
    };

    /**
     * Keeps the drawable the host's size; its onBoundsChange then lays the task out again.
     */
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    drawable.setBounds(0, 0, right - left, bottom - top);

    public SpectrumUtils(View host) {
        this.host = host;
        // The task must exist before setBounds below, because onBoundsChange lays it out. Here the
        // bounds are still empty, so reload skips its own layout.
        reload();
        // Before the host is laid out this is 0 by 0, and the layout listener supplies the real
        // size later.
        drawable.setBounds(0, 0, host.getWidth(), host.getHeight());
        host.getOverlay().add(drawable);
        host.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * The spectrum styles on offer, the saved one marked chosen.
     */
    public static List<SpectrumItem> getSpectrumItems() {
        List<SpectrumItem> items = new ArrayList<>();
        items.add(new SpectrumItem(ID_PEAK, "律动", 0, ""));
        items.add(new SpectrumItem(ID_CIRCULAR, "星环", 1, "vipcontent_spectrum"));
        // The same default as reload, so with nothing saved the peak item is the one marked.
        String saved = PreferenceUtils.getString(PREFS, KEY_ID, ID_PEAK);
        for (SpectrumItem item : items) {
            item.setSelected(item.getId().equals(saved));
        }
        return items;
    }

    /**
     * Every style is drawn from the player's FFT data.
     */
    public static boolean needFft() {
        return true;
    }

    public static void saveSpectrumId(String id) {
        PreferenceUtils.putString(PREFS, KEY_ID, id, false);
    }

    public static void saveSpectrumIndex(int index) {
        PreferenceUtils.putInt(PREFS, KEY_INDEX, index, false);
    }

    public static int getSpectrumIndex() {
        return PreferenceUtils.getInt(PREFS, KEY_INDEX, 0);
    }

    /**
     * The task averages the data into bands; it shows at the next frame while playing.
     */
    public void updateFft(double[] spectrum, double[] wave) {
        task.setSpectrum(spectrum);
    }

    public void play() {
        if (!running) {
            running = true;
            // The flag keeps a second play from starting a second frame loop.
            host.postOnAnimation(frame);
        }
    }

    public void pause() {
        running = false;
        host.removeCallbacks(frame);
    }

    /**
     * Switches to the saved style.
     */
    public void reload() {
        String id = PreferenceUtils.getString(PREFS, KEY_ID, ID_PEAK);
        // A new task has no size or data: colour and size are copied over below, and data comes
        // with the next updateFft.
        task = ID_CIRCULAR.equals(id) ? new CircularSpectrumDrawTask() : new PeakSpectrumDrawTask();
        task.setColor(color);
        Rect bounds = drawable.getBounds();
        // Empty until the drawable has been sized; onBoundsChange does the layout then.
        if (!bounds.isEmpty()) {
            task.layout(bounds.width(), bounds.height());
        }
        drawable.invalidateSelf();
    }

    public void resetColor() {
        setColor(SpectrumDrawTask.DEFAULT_COLOR);
    }

    public void setColor(int color) {
        this.color = color;
        task.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * The cover drawn round in the middle of the spectrum.
     */
    public void setCover(Bitmap cover) {
        this.cover = cover;
        drawable.invalidateSelf();
    }

    public void release() {
        pause();
        host.getOverlay().remove(drawable);
        host.removeOnLayoutChangeListener(layoutListener);
        cover = null;
    }

    /**
     * Paints the round cover and the spectrum task into the host's overlay.
     */
    private class SpectrumDrawable extends Drawable {
        private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Covers a bounds change before reload has made a task.
            if (task != null && !bounds.isEmpty()) {
                task.layout(bounds.width(), bounds.height());
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.isEmpty()) {
                return;
            }
            float cx = bounds.width() / 2f;
            float cy = bounds.height() / 2f;
            // The cover takes half of the shorter half-side: a 400×300 view gives cx 200, cy 150
            // and radius 75.
            float radius = Math.min(cx, cy) / 2f;
            // A shader cannot draw a recycled bitmap, so such a cover is skipped and only the
            // spectrum paints.
            if (cover != null && !cover.isRecycled()) {
                BitmapShader shader = new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // The shorter cover side is scaled to the diameter and the result centred. A
                // 300×200 cover with radius 75 gets scale 0.75, becomes 225×150 and is moved to
                // (cx−112.5, cy−75), so the circle shows its middle.
                float scale = 2 * radius / Math.min(cover.getWidth(), cover.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate(cx - cover.getWidth() * scale / 2f, cy - cover.getHeight() * scale / 2f);
                shader.setLocalMatrix(matrix);
                coverPaint.setShader(shader);
                canvas.drawCircle(cx, cy, radius, coverPaint);
            }
            task.draw(canvas);
        }

        /**
         * Alpha and colour filter are ignored, and getOpacity reports translucent so the host
         * shows through.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
