package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;

import geometry.PointHolder;

/**
 * Draws a music spectrum around a circle. layout gives the circle (inside margin of the view);
 * each frame, setSpectrum hands in the band levels, update turns them into the drawing, and draw
 * paints it. A mirrored task shows the first half of the bands again, reversed, in the second.
 */
public abstract class SpectrumDrawTask {
    public static final int DEFAULT_COLOR = Color.WHITE;

    protected int barCount = 48;
    protected boolean mirrored = true;
    protected int margin;
    protected int radiusOffset;
    protected float radius;
    protected int paintColor = DEFAULT_COLOR;
    protected Circle circle;
    protected double[] spectrumData;

    /**
     * The circle the spectrum is drawn around: its centre, its radius and how far it may reach.
     */
    public static class Circle {
        private final float centerX;
        private final float centerY;
        private final float radius;
        private final float maxRadius;

        public Circle(float centerX, float centerY, float radius, float maxRadius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.maxRadius = maxRadius;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getRadius() {
            return radius;
        }

        public float getMaxRadius() {
            return maxRadius;
        }
    }

    /**
     * Places the circle in a view of this size: centred, reaching to the view's edge, its own
     * radius margin less.
     */
    public void layout(int width, int height) {
        float maxRadius = Math.min(width, height) / 2f;
        circle = new Circle(width / 2f, height / 2f, Math.max(0, maxRadius - margin), maxRadius);
        updateLayout();
    }

    public void updateLayout() {
        radius = circle.getRadius() + radiusOffset;
    }

    public void setColor(int color) {
        paintColor = color;
    }

    public synchronized void setSpectrum(double[] fft) {
        // A longer FFT (the player's, 512 bins) is averaged down to one level per band.
        if (fft != null && fft.length > barCount) {
            double[] bands = new double[barCount];
            for (int b = 0; b < barCount; b++) {
                int from = b * fft.length / barCount;
                int to = (b + 1) * fft.length / barCount;
                for (int i = from; i < to; i++) {
                    bands[b] += fft[i];
                }
                bands[b] /= to - from;
            }
            fft = bands;
        }
        if (fft != null && mirrored) {
            fft = fft.clone();
            for (int i = 0; i < fft.length / 2; i++) {
                fft[fft.length - 1 - i] = fft[i];
            }
        }
        spectrumData = fft;
    }

    /**
     * One frame: the drawing follows the last spectrum handed in, and moves on.
     */
    public synchronized void update() {
        if (circle == null) {
            return;
        }
        if (spectrumData != null) {
            processSpectrum(spectrumData);
        }
        animate();
    }

    public abstract void processSpectrum(double[] fftData);

    protected void animate() {
    }

    public abstract void draw(Canvas canvas);

    public boolean isCircular() {
        return false;
    }

    /**
     * The point at distance r from the circle's centre at angle degrees (0 to the right,
     * clockwise).
     */
    protected void computePoint(PointHolder point, double r, float angle) {
        double radians = Math.toRadians(angle);
        point.set((float) (circle.getCenterX() + r * Math.cos(radians)), (float) (circle.getCenterY() + r * Math.sin(radians)));
    }
}
